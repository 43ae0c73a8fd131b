/*
 * Filters the colour list as the user types by passing each new query text to the colour adapter's
 * filter. Both callbacks return false, so the search view keeps its default handling.
 */
package com.calrania.ordersupport;

import android.support.v7.widget.SearchView;

class SearchProductEditColourQueryListener implements SearchView.OnQueryTextListener {
    final SearchProductEdit edit;
    SearchProductEditColourQueryListener(SearchProductEdit activity) {
        edit = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        edit.colourAdapter.getFilter().filter(newText);
        return false;
    }
}
