/*
 * Focus listener whose handler does nothing, so gaining or losing focus on its view changes
 * nothing.
 */
package com.calrania.ordersupport;

import android.view.View;

class SearchProductReceiveFocusChange implements View.OnFocusChangeListener {
    final SearchProductReceive receive;
    SearchProductReceiveFocusChange(SearchProductReceive activity) {
        receive = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
}
