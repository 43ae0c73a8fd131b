/*
 * Focus listener whose handler does nothing, so gaining or losing focus on its view has no effect.
 */
package com.calrania.ordersupport;

import android.view.View;

class SearchProductEditFocusChange implements View.OnFocusChangeListener {
    final SearchProductEdit edit;
    SearchProductEditFocusChange(SearchProductEdit activity) {
        edit = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
}
