/*
 * Filters the colour list on every query change by passing the text to the colour adapter's
 * filter. Both callbacks return false, leaving the search view's default handling in place.
 */
package com.calrania.ordersupport;

import android.support.v7.widget.SearchView;

class SearchProductReceiveColourQueryListener implements SearchView.OnQueryTextListener {
    final SearchProductReceive receive;
    SearchProductReceiveColourQueryListener(SearchProductReceive activity) {
        receive = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        receive.colourAdapter.getFilter().filter(newText);
        return false;
    }
}
