/*
 * Passes each change of SearchProduct's colour search text, empty included, to colourAdapter's
 * filter. Returning false leaves submission to SearchView.
 */
package com.calrania.ordersupport;

import android.support.v7.widget.SearchView;

class ProductColourQuery implements SearchView.OnQueryTextListener {

    final SearchProduct activity;

    ProductColourQuery(SearchProduct activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        activity.colourAdapter.getFilter().filter(newText);
        return false;
    }
}
