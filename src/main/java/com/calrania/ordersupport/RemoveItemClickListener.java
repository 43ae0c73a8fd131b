/*
 * Removes one product card. It decrements productCount, drops the card and its productMap entry,
 * and clears selectedProductId. When the last product goes, the form returns to its empty product
 * state and submit is re-evaluated.
 */
package com.calrania.ordersupport;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;

class RemoveItemClickListener implements View.OnClickListener {
    final OrderFormFragment owner;
    final LinearLayout container;
    final CardView card;
    final LinearLayout placeholder;
    RemoveItemClickListener(OrderFormFragment that, LinearLayout container, CardView card, LinearLayout placeholder) {
        owner = that;
        this.container = container;
        this.card = card;
        this.placeholder = placeholder;
    }
    @Override
    public void onClick(View view) {
        owner.productCount--;
        container.removeView(card);
        owner.selectedProductId = 0;
        // The clicked view's tag must hold this product's Integer key in productMap.
        int id = (int) view.getTag();
        owner.productMap.remove(Integer.valueOf(id));
        if (owner.productCount == 0) {
            owner.millOrdersLayout.removeAllViews();
            owner.productSelected = false;
            owner.updateSubmitButton();
            placeholder.setVisibility(View.VISIBLE);
            owner.addProductButton.setVisibility(View.GONE);
            // Unit and exchange type become changeable again only once no product remains.
            owner.setRadioGroupsEnabled(true);
        }
    }
}
