/*
 * Runs the report fragment's validateSearch when Enter or D-pad center goes down in the search
 * field. Key-up is ignored, so one press validates once.
 */
package com.calrania.ordersupport;

import android.view.KeyEvent;
import android.view.View;

class ReportSearchOrderKeyListener implements View.OnKeyListener {
    final OrderReportFragment fragment;

    ReportSearchOrderKeyListener(OrderReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (i) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    fragment.validateSearch();
                    break;
                default:
                    break;
            }
        }
        // Returning false lets the field also handle the key itself.
        return false;
    }
}
