/*
 * Passes each change of SearchProduct's main search text, empty included, to cursorAdapter's
 * filter. Returning false on submit leaves submission to SearchView.
 */
package com.calrania.ordersupport;

import android.support.v7.widget.SearchView;

class ProductQueryListener implements SearchView.OnQueryTextListener {

    final SearchProduct activity;

    ProductQueryListener(SearchProduct activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        activity.cursorAdapter.getFilter().filter(newText);
        return false;
    }
}
