/*
 * Focus listener bound to SearchProduct whose handler ignores every focus change, gained or lost.
 */
package com.calrania.ordersupport;

import android.view.View;

class ProductColourFocus implements View.OnFocusChangeListener {

    final SearchProduct activity;

    ProductColourFocus(SearchProduct activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
}
