package com.calrania.ordersupport;

import android.view.View;

class ClearFiltersClickListener implements View.OnClickListener {
    final OrderFormFragment owner;
    ClearFiltersClickListener(OrderFormFragment that) {
        owner = that;
    }
    @Override
    public void onClick(View view) {
        // Hides the broker and self sections, clears the broker choice, then rechecks whether
        // submit is allowed.
        owner.brokerCardContainer.setVisibility(View.GONE);
        owner.brokerSearchLayout.setVisibility(View.GONE);
        owner.selfCard.setVisibility(View.GONE);
        owner.brokerSelected = false;
        owner.updateSubmitButton();
    }
}
