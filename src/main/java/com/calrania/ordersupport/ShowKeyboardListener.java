/*
 * On each click, asks the system input method manager to show the soft keyboard for the
 * Change_mPIN pin field, passing the implicit flag rather than forcing the keyboard.
 */
package com.calrania.ordersupport;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardListener implements View.OnClickListener{

    final Change_mPIN activity;
    ShowKeyboardListener(Change_mPIN my_activity){
        activity = my_activity;
    }
    @Override
    public void onClick(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(activity.pinField,InputMethodManager.SHOW_IMPLICIT);
    }

}
