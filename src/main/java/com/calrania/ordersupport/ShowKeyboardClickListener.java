/*
 * On click, asks the input method manager to show the soft keyboard for the PIN field. This is the
 * same implicit request PinLockCountDownTimer makes when a lockout ends.
 */
package com.calrania.ordersupport;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardClickListener implements View.OnClickListener {
    final Personal_mPIN activity;
    ShowKeyboardClickListener(Personal_mPIN that) {
        activity = that;
    }
    @Override
    public void onClick(View view) {
        InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(activity.pinInput, InputMethodManager.SHOW_IMPLICIT);
    }
}
