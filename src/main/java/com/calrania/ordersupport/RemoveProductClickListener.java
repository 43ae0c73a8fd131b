/*
 * Removes one product card from the report fragment. It decrements productCount, drops the card
 * from its container and removes that product from productMap using the Integer tag on the clicked
 * view. When the count reaches 0, the mill orders are cleared, no product is marked selected, and
 * the empty layout is shown. The add button is then hidden and the radio groups are enabled again.
 */
package com.calrania.ordersupport;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;

class RemoveProductClickListener implements View.OnClickListener {
    final OrderReportFragment fragment;
    final LinearLayout container;
    final CardView card;
    final LinearLayout emptyLayout;

    RemoveProductClickListener(OrderReportFragment fragment, LinearLayout container, CardView card, LinearLayout emptyLayout) {
        this.fragment = fragment;
        this.container = container;
        this.card = card;
        this.emptyLayout = emptyLayout;
    }

    @Override
    public void onClick(View view) {
        fragment.productCount--;
        container.removeView(card);
        // productId is reset whichever card is removed, not only when the removed card was the
        // selected product.
        fragment.productId = 0;

        // The clicked view's tag must be the Integer key that productMap uses for this card.
        int id = (Integer)view.getTag();
        fragment.productMap.remove(Integer.valueOf(id));

        // The exact test for 0 relies on productCount matching the number of cards shown.
        if (fragment.productCount == 0){
            fragment.millOrdersLayout.removeAllViews();
            fragment.productSelected = false;
            fragment.updateSubmitButton();
            emptyLayout.setVisibility(View.VISIBLE);
            fragment.addProductButton.setVisibility(View.GONE);
            fragment.setRadioGroupsEnabled(true);
        }
    }
}
