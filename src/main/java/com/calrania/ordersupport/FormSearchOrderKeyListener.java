/*
 * Runs the fragment's order search when Enter or the D-pad centre key goes down in the
 * order-number field.
 */
package com.calrania.ordersupport;

import android.view.KeyEvent;
import android.view.View;

class FormSearchOrderKeyListener implements View.OnKeyListener {
    final OrderFormFragment owner;
    FormSearchOrderKeyListener(OrderFormFragment that) {
        owner = that;
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    owner.searchOrder();
            }
        }
        // Returning false leaves the key event unconsumed, so the field still handles it normally.
        return false;
    }
}
