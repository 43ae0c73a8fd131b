/*
 * Reacts to a tap in the order list by fetching the OrderItem at the tapped position from the
 * activity's orderItems, reached through the OrdersResponseListener that attached this listener.
 */
package com.calrania.ordersupport.quickbubble;

import android.view.View;
import android.widget.AdapterView;

import com.calrania.ordersupport.OrderItem;

class OrderItemClickListener implements AdapterView.OnItemClickListener {
    final OrdersResponseListener ordersResponseListener;

    OrderItemClickListener(OrdersResponseListener ordersResponseListener) {
        this.ordersResponseListener = ordersResponseListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OrderItem item = ordersResponseListener.activity.orderItems.get(position);
    }
}
