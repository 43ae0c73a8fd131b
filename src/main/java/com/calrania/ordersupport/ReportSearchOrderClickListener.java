package com.calrania.ordersupport;

import android.view.View;

/**
 * Tapping the order-number search button runs the fragment's search validation.
 */
class ReportSearchOrderClickListener implements View.OnClickListener {
    final OrderReportFragment fragment;

    ReportSearchOrderClickListener(OrderReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.validateSearch();
    }
}
