/*
 * Hides the broker card area, the broker search and the self card, and marks no broker as chosen.
 * The fragment then recomputes whether submit is allowed.
 */
package com.calrania.ordersupport;

import android.view.View;

class FormCancelSelfClickListener implements View.OnClickListener {
    final OrderFormFragment owner;
    FormCancelSelfClickListener(OrderFormFragment that) {
        owner = that;
    }
    @Override
    public void onClick(View view) {
        owner.insertCardLayoutBroker.setVisibility(View.GONE);
        owner.searchBrokerLayout.setVisibility(View.GONE);
        owner.selfCardView.setVisibility(View.GONE);
        owner.brokerSelected = false;
        owner.updateSubmitButton();
    }
}
