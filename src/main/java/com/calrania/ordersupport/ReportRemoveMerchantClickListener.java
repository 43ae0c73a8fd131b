/*
 * Clears the chosen merchant on the report fragment, and any broker choice with it.
 * merchantSelected and brokerSelected become false and merchantId becomes 0. The merchant search
 * is shown again and the broker search is hidden.
 */
package com.calrania.ordersupport;

import android.support.v7.widget.CardView;
import android.view.View;

class ReportRemoveMerchantClickListener implements View.OnClickListener {
    final OrderReportFragment fragment;
    final CardView card;

    ReportRemoveMerchantClickListener(OrderReportFragment fragment, CardView card) {
        this.fragment = fragment;
        this.card = card;
    }

    @Override
    public void onClick(View view) {
        fragment.merchantSelected = false;
        fragment.updateSubmitButton();
        fragment.merchantCardContainer.removeView(card);
        fragment.searchMerchantLayout.setVisibility(View.VISIBLE);
        // A merchantId of 0 makes ReportRequest send an empty "merchant" filter.
        fragment.merchantId = 0;
        fragment.brokerSelected = false;
        fragment.updateSubmitButton();
        fragment.brokerCardContainer.removeView(card);
        fragment.searchBrokerLayout.setVisibility(View.GONE);
        // When a broker cancel icon exists, its own click handler also runs, so broker clean-up
        // done there happens too.
        if (fragment.brokerCancelIcon != null){
            fragment.brokerCancelIcon.performClick();
        }
    }
}
