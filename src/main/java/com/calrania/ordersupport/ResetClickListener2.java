package com.calrania.ordersupport;

import android.view.View;

/**
 * This click calls the fragment's shareToWhatsapp; it resets nothing.
 */
class ResetClickListener2 implements View.OnClickListener {
    final OrderFormFragment owner;
    ResetClickListener2(OrderFormFragment that) {
        owner = that;
    }
    @Override
    public void onClick(View view) {
        owner.shareToWhatsapp();
    }
}
