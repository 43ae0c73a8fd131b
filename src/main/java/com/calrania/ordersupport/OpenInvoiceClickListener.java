/*
 * Opens OnlineInvoice for one order from the history list. It passes the order id and the
 * new-party flag captured when the listener was made, so each card's listener carries its own
 * order.
 */
package com.calrania.ordersupport;

import android.content.Intent;
import android.view.View;

class OpenInvoiceClickListener implements View.OnClickListener {
    final OrderHistory history;
    final String orderId;
    final String newParty;
    OpenInvoiceClickListener(OrderHistory that, String orderId, String newParty) {
        history = that;
        this.orderId = orderId;
        this.newParty = newParty;
    }
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(history, OnlineInvoice.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("new_party", newParty);
        history.startActivity(intent);
        history.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
