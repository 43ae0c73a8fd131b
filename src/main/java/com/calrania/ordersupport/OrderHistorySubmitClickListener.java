/*
 * Starts OrderHistory's search when the submit view is clicked. All search logic and state stay in
 * the activity.
 */
package com.calrania.ordersupport;

import android.view.View;

class OrderHistorySubmitClickListener implements View.OnClickListener {
    final OrderHistory history;
    OrderHistorySubmitClickListener(OrderHistory that) {
        history = that;
    }
    @Override
    public void onClick(View view) {
        history.startSearch();
    }
}
