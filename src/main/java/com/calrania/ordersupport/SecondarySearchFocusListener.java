package com.calrania.ordersupport;

import android.view.View;

class SecondarySearchFocusListener implements View.OnFocusChangeListener {

    final SearchActivity activity;

    SecondarySearchFocusListener(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing happens on gaining or losing focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
