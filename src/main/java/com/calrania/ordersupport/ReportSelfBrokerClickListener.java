/*
 * Takes the self option in place of a broker: it hides the broker card area, the broker search and
 * the self card, then refreshes the submit button.
 */
package com.calrania.ordersupport;

import android.view.View;

class ReportSelfBrokerClickListener implements View.OnClickListener{
    final OrderReportFragment fragment;

    ReportSelfBrokerClickListener(OrderReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // ReportCancelSelfClickListener hides the same views but sets brokerSelected false
        // instead.
        fragment.brokerCardContainer.setVisibility(View.GONE);
        fragment.searchBrokerLayout.setVisibility(View.GONE);
        fragment.brokerId = 0;
        // The broker is marked as chosen with brokerId 0, and updateSubmitButton sees that state.
        fragment.brokerSelected = true;
        fragment.updateSubmitButton();
        fragment.selfCard.setVisibility(View.GONE);
    }
}
