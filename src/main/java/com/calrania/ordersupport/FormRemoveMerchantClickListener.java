/*
 * Undoing the merchant choice also undoes any broker choice. The card is removed, merchantId
 * returns to 0, the merchant search shows again and the broker search is hidden.
 */
package com.calrania.ordersupport;

import android.support.v7.widget.CardView;
import android.view.View;

class FormRemoveMerchantClickListener implements View.OnClickListener {
    final OrderFormFragment owner;
    final CardView card;
    FormRemoveMerchantClickListener(OrderFormFragment that, CardView card) {
        owner = that;
        this.card = card;
    }
    @Override
    public void onClick(View view) {
        owner.merchantSelected = false;
        owner.updateSubmitButton();
        owner.insertCardLayoutExisting.removeView(card);
        owner.searchMerchantLayout.setVisibility(View.VISIBLE);
        owner.merchantId = 0;
        owner.brokerSelected = false;
        owner.updateSubmitButton();
        owner.insertCardLayoutBroker.removeView(card);
        owner.searchBrokerLayout.setVisibility(View.GONE);
        // The null check skips this step when no broker cancel icon exists; otherwise that icon's
        // own click handler runs as well.
        if (owner.brokerCancelIcon != null)
            owner.brokerCancelIcon.performClick();
    }
}
