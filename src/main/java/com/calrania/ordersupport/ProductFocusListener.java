/*
 * Focus listener for SearchProduct whose handler ignores every focus change, whether gained or
 * lost.
 */
package com.calrania.ordersupport;

import android.view.View;

class ProductFocusListener implements View.OnFocusChangeListener {

    final SearchProduct activity;

    ProductFocusListener(SearchProduct activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
}
