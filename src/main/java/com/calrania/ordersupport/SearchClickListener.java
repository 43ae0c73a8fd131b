/*
 * Starts an order search on the fragment when the search button is tapped. searchOrders itself
 * rejects empty input.
 */
package com.calrania.ordersupport;

import android.view.View;

class SearchClickListener implements View.OnClickListener{
    final OrderSearchFragment fragment;

    SearchClickListener(OrderSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.searchOrders();
    }
}
