/*
 * Removes the chosen broker's card from the broker card area and clears the broker flag so that
 * submit is re-evaluated. It also hides the broker search row.
 */
package com.calrania.ordersupport;

import android.support.v7.widget.CardView;
import android.view.View;

class FormRemoveBrokerClickListener implements View.OnClickListener {
    final OrderFormFragment owner;
    final CardView card;
    FormRemoveBrokerClickListener(OrderFormFragment that, CardView card) {
        owner = that;
        this.card = card;
    }
    @Override
    public void onClick(View view) {
        owner.brokerSelected = false;
        owner.updateSubmitButton();
        owner.insertCardLayoutBroker.removeView(card);
        owner.searchBrokerLayout.setVisibility(View.GONE);
    }
}
