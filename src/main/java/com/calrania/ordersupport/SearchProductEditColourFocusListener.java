/*
 * Focus listener for the colour field whose handler does nothing, so focus changes there have no
 * effect.
 */
package com.calrania.ordersupport;

import android.view.View;

class SearchProductEditColourFocusListener implements View.OnFocusChangeListener {
    final SearchProductEdit edit;
    SearchProductEditColourFocusListener(SearchProductEdit activity) {
        edit = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
}
