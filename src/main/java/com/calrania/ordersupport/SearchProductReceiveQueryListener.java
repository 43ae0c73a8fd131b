package com.calrania.ordersupport;

import android.support.v7.widget.SearchView;

/**
 * Refilters the colour list on every text change; returning false leaves submit to the SearchView.
 */
class SearchProductReceiveQueryListener implements SearchView.OnQueryTextListener {
    final SearchProductReceive receive;
    SearchProductReceiveQueryListener(SearchProductReceive activity) {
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
