/*
 * Focus listener for SearchJobWork whose handler leaves every focus change, gained or lost,
 * unhandled.
 */
package com.calrania.ordersupport;

import android.view.View;

class JobFocusListener implements View.OnFocusChangeListener {

    final SearchJobWork activity;

    JobFocusListener(SearchJobWork activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
}
