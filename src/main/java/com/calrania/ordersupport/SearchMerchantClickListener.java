/*
 * Starts the merchant search in SearchActivity for a result. Because the call is made on the host
 * activity, the result goes to that activity rather than the fragment. Before launching, it builds
 * an OrderSupportDbHelper for the fragment's activity and calls getActiveBrokersWithDetails on it.
 */
package com.calrania.ordersupport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class SearchMerchantClickListener implements View.OnClickListener {
    final OrderFormFragment owner;
    SearchMerchantClickListener(OrderFormFragment that) {
        owner = that;
    }
    @Override
    public void onClick(View view) {
        OrderSupportDbHelper dbHelper = new OrderSupportDbHelper(owner.getActivity());
        dbHelper.getActiveBrokersWithDetails();
        // Request code 1 and "from" "1" mark the merchant search; FormSearchBrokerClickListener uses 2.
        Intent searchIntent = new Intent(owner.getActivity(), SearchActivity.class);
        searchIntent.putExtra("from", "1");
        ((Activity) owner.getContext()).startActivityForResult(searchIntent, 1);
        owner.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
