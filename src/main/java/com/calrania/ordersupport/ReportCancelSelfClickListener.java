package com.calrania.ordersupport;

import android.view.View;

class ReportCancelSelfClickListener implements View.OnClickListener{
    final OrderReportFragment fragment;

    ReportCancelSelfClickListener(OrderReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.brokerCardContainer.setVisibility(View.GONE);
        fragment.searchBrokerLayout.setVisibility(View.GONE);
        fragment.selfCard.setVisibility(View.GONE);
        // brokerSelected is set false here, while ReportSelfBrokerClickListener sets it true. brokerId is
        // left unchanged.
        fragment.brokerSelected = false;
        fragment.updateSubmitButton();
    }
}
