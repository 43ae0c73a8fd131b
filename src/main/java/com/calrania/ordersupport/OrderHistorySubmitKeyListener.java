/*
 * Lets Enter or the D-pad centre key start the same history search as the submit button. Only key
 * down is handled, so one press fires the search once rather than on both down and up.
 */
package com.calrania.ordersupport;

import android.view.KeyEvent;
import android.view.View;

class OrderHistorySubmitKeyListener implements View.OnKeyListener {
    final OrderHistory history;
    OrderHistorySubmitKeyListener(OrderHistory that) {
        history = that;
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    history.startSearch();
                    break;
            }
        }
        // Returning false leaves the event for the view's own handling.
        return false;
    }
}
