/*
 * Back handler for SearchProduct. Mode 0 closes the screen, and mode 1 drops selectedLayout's
 * first child and returns to mode 0. selectedColours is cleared whatever the mode.
 */
package com.calrania.ordersupport;

import android.view.View;

class ProductBackClick implements View.OnClickListener {

    final SearchProduct activity;

    ProductBackClick(SearchProduct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (activity.mode) {
            case 0:
                activity.finish();
                break;
            case 1:
                activity.selectedLayout.removeViewAt(0);
                activity.mode = 0;
                activity.refresh();
                break;
        }
        activity.selectedColours.setText("");
    }
}
