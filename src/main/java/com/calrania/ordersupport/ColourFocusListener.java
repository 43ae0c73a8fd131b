/*
 * Focus listener bound to SearchJobWork whose handler ignores every focus change, gained or lost.
 */
package com.calrania.ordersupport;

import android.view.View;

class ColourFocusListener implements View.OnFocusChangeListener {

    final SearchJobWork activity;

    ColourFocusListener(SearchJobWork activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
