/*
 * Removes the chosen broker card from the report fragment. It clears brokerSelected, refreshes the
 * submit button, takes the card out of brokerCardContainer and hides the broker search.
 */
package com.calrania.ordersupport;

import android.support.v7.widget.CardView;
import android.view.View;

class ReportRemoveBrokerClickListener implements View.OnClickListener {
    final OrderReportFragment fragment;
    final CardView card;

    ReportRemoveBrokerClickListener(OrderReportFragment fragment, CardView card) {
        this.fragment = fragment;
        this.card = card;
    }

    @Override
    public void onClick(View view) {
        fragment.brokerSelected = false;
        fragment.updateSubmitButton();
        fragment.brokerCardContainer.removeView(card);
        fragment.searchBrokerLayout.setVisibility(View.GONE);
    }
}
