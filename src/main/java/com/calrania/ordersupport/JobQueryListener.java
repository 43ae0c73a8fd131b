/*
 * Passes each change of the work-type search text, empty included, to cursorAdapter's filter.
 * Returning false on submit leaves submission to SearchView's default handling.
 */
package com.calrania.ordersupport;

import android.support.v7.widget.SearchView;

class JobQueryListener implements SearchView.OnQueryTextListener {

    final SearchJobWork activity;

    JobQueryListener(SearchJobWork activity) {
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
