/*
 * Drives the 30-second mPIN lockout on Personal_mPIN. Each tick shows the whole seconds left and
 * keeps the soft keyboard hidden. When it finishes, it re-enables input, zeroes the attempt count
 * and the stored "wrong_password_timer", and offers the keyboard again.
 */
package com.calrania.ordersupport;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.inputmethod.InputMethodManager;

class PinLockCountDownTimer extends CountDownTimer {
    final Personal_mPIN activity;
    PinLockCountDownTimer(Personal_mPIN that, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        activity = that;
    }
    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division rounds down, so 29500 ms left shows "29".
        activity.timerText.setText("Remaining Seconds: " + millisUntilFinished / 1000);
        // controlling keyboard
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.pinInput.getWindowToken(), 0);
    }
    @Override
    public void onFinish() {
        activity.pinInput.setEnabled(true);
        activity.timerText.setText(null);
        activity.attempts = 0;
        activity.prefs.edit().putInt("wrong_password_timer", 0).commit();
        InputMethodManager mgr;
        mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(activity.pinInput, InputMethodManager.SHOW_IMPLICIT);
    }
}
