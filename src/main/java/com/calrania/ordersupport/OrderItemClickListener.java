/*
 * Handles taps on rows of the order list by taking the OrderItem at the tapped position from the
 * fragment's orders list, which it reaches through the response listener that installed it.
 */
package com.calrania.ordersupport;

import android.view.View;
import android.widget.AdapterView;

class OrderItemClickListener implements AdapterView.OnItemClickListener {
    final OrderResponseListener responseListener;
    OrderItemClickListener(OrderResponseListener responseListener) {
        this.responseListener = responseListener;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        OrderItem current = responseListener.fragment.orders.get(i);
    }
}
