/*
 * Runs the fragment's order search when Enter or D-pad center is pressed in the search field. It
 * acts on key-down only, so one press searches once.
 */
package com.calrania.ordersupport;

import android.view.KeyEvent;
import android.view.View;

class OrderSearchKeyListener implements View.OnKeyListener {
    final OrderSearchFragment fragment;

    OrderSearchKeyListener(OrderSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (i) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    fragment.searchOrders();
                    break;
                default:
                    break;
            }
        }
        // Returning false lets the field process the key normally as well.
        return false;
    }
}
