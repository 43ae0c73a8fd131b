/*
 * Filters the product list as the query text changes by passing it to the product adapter's
 * filter. Submission returns false, so the search view's default handling still applies.
 */
package com.calrania.ordersupport;

import android.support.v7.widget.SearchView;

class SearchProductReceiveTextListener implements SearchView.OnQueryTextListener {
    final SearchProductReceive receive;
    SearchProductReceiveTextListener(SearchProductReceive activity) {
        receive = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        receive.productAdapter.getFilter().filter(newText);
        return false;
    }
}
