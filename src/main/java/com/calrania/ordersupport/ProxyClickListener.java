/*
 * Forwards a click to the report fragment's productSearchLayout, so this view behaves as a second
 * trigger for it.
 */
package com.calrania.ordersupport;

import android.view.View;

class ProxyClickListener implements View.OnClickListener{
    final OrderReportFragment fragment;

    ProxyClickListener(OrderReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.productSearchLayout.performClick();
    }
}
