/*
 * Holds only the owning fragment and keeps no state of its own. One instance can be attached to
 * any button that should start the fragment's share.
 */
package com.calrania.ordersupport;

import android.view.View;

/**
 * This click calls the fragment's shareToWhatsapp.
 */
class FormShareClickListener implements View.OnClickListener {
    final OrderFormFragment owner;
    FormShareClickListener(OrderFormFragment that) {
        owner = that;
    }
    @Override
    public void onClick(View view) {
        owner.shareToWhatsapp();
    }
}
