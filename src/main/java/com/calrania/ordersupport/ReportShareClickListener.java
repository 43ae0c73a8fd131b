/*
 * Keeps its OrderReportFragment so that a click on the share view can call that fragment's method.
 */
package com.calrania.ordersupport;

import android.view.View;

/**
 * Tapping this view runs the fragment's shareOnWhatsapp.
 */
class ReportShareClickListener implements View.OnClickListener {
    final OrderReportFragment fragment;

    ReportShareClickListener(OrderReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.shareOnWhatsapp();
    }
}
