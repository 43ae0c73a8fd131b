/*
 * Chooses "self" instead of a broker on the order form: it hides the broker card and broker
 * search, and records brokerId 0 with brokerSelected true.
 */
package com.calrania.ordersupport;

import android.view.View;

class FormSelfBrokerClickListener implements View.OnClickListener{
    final OrderFormFragment fragment;

    FormSelfBrokerClickListener(OrderFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.insertCardLayoutBroker.setVisibility(View.GONE);
        fragment.searchBrokerLayout.setVisibility(View.GONE);
        fragment.brokerId = 0;
        fragment.brokerSelected = true;
        // Runs after both broker fields are set, so the submit button is refreshed against the new
        // choice.
        fragment.updateSubmitButton();
        fragment.selfCardView.setVisibility(View.GONE);
    }
}
