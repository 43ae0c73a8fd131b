/*
 * Decides, on each keystroke in the broker search box, whether to run the result adapter's filter
 * or skip it.
 */
package com.calrania.ordersupport;

import android.support.v7.widget.SearchView;

class BrokerSearchTextListener implements SearchView.OnQueryTextListener {

    final SearchActivity activity;

    BrokerSearchTextListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text is swapped for a fixed placeholder string, so clearing the box still runs the
        // filter.
        if (newText == null || newText.length() == 0) {
            newText = "xxxxxxxxxxxxxxxxxxxxx";
        } else if (newText.matches("[0-9]+") && !newText.matches("[^0-9]") && newText.length() <= 9
                || !activity.domainName.equals("http://demo.vendor.example/") && newText.length() < 2) {
            // Numeric queries of up to nine digits do not filter
            return false;
        }
        activity.resultAdapter.getFilter().filter(newText);
        return false;
    }
}
