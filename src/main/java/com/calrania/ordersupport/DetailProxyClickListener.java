/*
 * Forwards a click to the order form's searchProductLayout, so tapping this view runs that
 * layout's own click handler.
 */
package com.calrania.ordersupport;

import android.view.View;

class DetailProxyClickListener implements View.OnClickListener {
    final OrderFormFragment fragment;

    DetailProxyClickListener(OrderFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.searchProductLayout.performClick();
    }
}
