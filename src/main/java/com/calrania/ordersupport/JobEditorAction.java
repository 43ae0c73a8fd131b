/*
 * Treats any editor action, whatever its actionId or key event, as a tap on the given submit
 * button.
 */
package com.calrania.ordersupport;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

class JobEditorAction implements TextView.OnEditorActionListener {
    final SearchJobWork jobWork;
    final Button submitButton;

    JobEditorAction(SearchJobWork jobWork, Button submitButton) {
        this.jobWork = jobWork;
        this.submitButton = submitButton;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        submitButton.performClick();
        // Returning true marks the action consumed.
        return true;
    }
}
