/*
 * Decides, on each keystroke in the merchant search box, whether to run the result adapter's
 * filter.
 */
package com.calrania.ordersupport;

import android.support.v7.widget.SearchView;

class PartySearchTextListener implements SearchView.OnQueryTextListener {

    final SearchActivity activity;

    PartySearchTextListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text becomes a fixed placeholder so the filter still runs. Unless domainName is
        // the fixed demo URL, one character returns unfiltered while two or more filter.
        if (newText == null || newText.length() == 0) {
            newText = "xxxxxxxxxxxxxxxxxxxxx";
        } else if (!activity.domainName.equals("http://demo.vendor.example/") && newText.length() < 2) {
            return false;
        }
        activity.resultAdapter.getFilter().filter(newText);
        return false;
    }
}
