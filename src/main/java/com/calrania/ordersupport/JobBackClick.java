/*
 * Back handler for SearchJobWork. Mode 0 closes the screen, and mode 1 drops productNameLayout's
 * first child and returns to mode 0. Other modes change nothing except that selectedColours is
 * cleared.
 */
package com.calrania.ordersupport;

import android.view.View;

class JobBackClick implements View.OnClickListener {

    final SearchJobWork activity;

    JobBackClick(SearchJobWork activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (activity.mode) {
            case 0:
                activity.finish();
                break;
            case 1:
                activity.productNameLayout.removeViewAt(0);
                activity.mode = 0;
                activity.refresh();
                break;
        }
        activity.selectedColours.setText("");
    }
}
