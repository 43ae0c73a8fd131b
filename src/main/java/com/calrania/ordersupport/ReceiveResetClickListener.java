package com.calrania.ordersupport;

import android.view.View;

class ReceiveResetClickListener implements View.OnClickListener{
    final OrderReportFragment fragment;

    ReceiveResetClickListener(OrderReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.brokerCardContainer.setVisibility(View.GONE);
        fragment.searchBrokerLayout.setVisibility(View.GONE);
        fragment.selfCard.setVisibility(View.GONE);
        // brokerSelected is set false here, while ResetClickListener sets it true. brokerId is
        // left unchanged.
        fragment.brokerSelected = false;
        fragment.updateSubmitButton();
    }
}
