package com.calrania.ordersupport;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action on the last field of the sign-in form signs in.
 */
class LoginFieldEditorListener implements TextView.OnEditorActionListener {
    final LoginActivity activity;

    LoginFieldEditorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        activity.attemptLogin();
        return true;
    }
}
