/*
 * Turns any editor action on a text field, such as pressing Enter, into a click on the given
 * button, and returns true to report the action handled.
 */
package com.calrania.ordersupport;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

class SearchProductEditEnterAction implements TextView.OnEditorActionListener {
    final Button button;
    final SearchProductEdit edit;
    SearchProductEditEnterAction(SearchProductEdit activity, Button button) {
        edit = activity;
        this.button = button;
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        button.performClick();
        return true;

    }
}
