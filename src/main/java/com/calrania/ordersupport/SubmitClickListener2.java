package com.calrania.ordersupport;

import android.view.View;

/**
 * Clicking the submit view starts searchOrder on the owning fragment.
 */
class SubmitClickListener2 implements View.OnClickListener {
    final OrderFormFragment owner;
    SubmitClickListener2(OrderFormFragment that) {
        owner = that;
    }
    @Override
    public void onClick(View view) {
        owner.searchOrder();
    }
}
