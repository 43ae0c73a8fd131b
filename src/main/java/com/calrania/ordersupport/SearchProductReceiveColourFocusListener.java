/*
 * Focus listener for the colour field whose handler does nothing, so focus changes there are
 * ignored.
 */
package com.calrania.ordersupport;

import android.view.View;

class SearchProductReceiveColourFocusListener implements View.OnFocusChangeListener {
    final SearchProductReceive receive;
    SearchProductReceiveColourFocusListener(SearchProductReceive activity) {
        receive = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
}
