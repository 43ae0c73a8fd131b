package com.calrania.ordersupport;

import android.view.View;

/**
 * Clicking the order-number search button starts searchOrder on the owning fragment.
 */
class FormSearchOrderClickListener implements View.OnClickListener {
    final OrderFormFragment owner;
    FormSearchOrderClickListener(OrderFormFragment that) {
        owner = that;
    }
    @Override
    public void onClick(View view) {
        owner.searchOrder();
    }
}
