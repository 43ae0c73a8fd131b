/*
 * Turns any editor action on a text field, such as pressing Enter, into a click on the given
 * button, and returns true to mark the action handled.
 */
package com.calrania.ordersupport;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

class SearchProductReceiveEnterAction implements TextView.OnEditorActionListener {
    final Button button;
    final SearchProductReceive receive;
    SearchProductReceiveEnterAction(SearchProductReceive activity, Button button) {
        receive = activity;
        this.button = button;
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        button.performClick();
        return true;

    }
}
