/*
 * Removes the row layout it was built with from SearchProduct's searchLayout, then finishes the
 * activity, so one tap both drops the row and closes the screen.
 */
package com.calrania.ordersupport;

import android.view.View;
import android.widget.LinearLayout;

class ProductRemoveClick implements View.OnClickListener {
    final SearchProduct product;
    final LinearLayout rowLayout;

    ProductRemoveClick(SearchProduct product, LinearLayout rowLayout) {
        this.product = product;
        this.rowLayout = rowLayout;
    }

    @Override
    public void onClick(View v) {
        product.searchLayout.removeView(rowLayout);
        product.finish();
    }
}
