/*
 * Turns any editor action on the password field, such as pressing Enter, into a click on the
 * submit button, and returns true to mark the action handled.
 */
package com.calrania.ordersupport;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

class SettingsLoginEnterAction implements TextView.OnEditorActionListener {
    final SettingsLoginDialogClick dialog;
    final Button button;
    SettingsLoginEnterAction(SettingsLoginDialogClick owner, Button submitButton) {
        dialog = owner;
        button = submitButton;
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        button.performClick();
        return true;
    }
}
