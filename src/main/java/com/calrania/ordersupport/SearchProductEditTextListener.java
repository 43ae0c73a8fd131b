/*
 * Filters the product list as the query changes by passing the new text to the product adapter's
 * filter. Submitting returns false, which leaves it to the search view's default handling.
 */
package com.calrania.ordersupport;

import android.support.v7.widget.SearchView;

class SearchProductEditTextListener implements SearchView.OnQueryTextListener {
    final SearchProductEdit edit;
    SearchProductEditTextListener(SearchProductEdit activity) {
        edit = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        edit.productAdapter.getFilter().filter(newText);
        return false;
    }
}
