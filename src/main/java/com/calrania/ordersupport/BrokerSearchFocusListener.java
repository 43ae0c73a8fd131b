/*
 * Listens for focus changes on a search view, keeping a reference to its SearchActivity but doing
 * nothing when focus is gained or lost.
 */
package com.calrania.ordersupport;

import android.view.View;

class BrokerSearchFocusListener implements View.OnFocusChangeListener {

    final SearchActivity activity;

    BrokerSearchFocusListener(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing happens on gaining or losing focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
