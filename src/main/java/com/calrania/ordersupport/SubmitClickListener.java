package com.calrania.ordersupport;

import android.view.View;

/**
 * Tapping submit runs the fragment's search validation.
 */
class SubmitClickListener implements View.OnClickListener {
    final OrderReportFragment fragment;

    SubmitClickListener(OrderReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.validateSearch();
    }
}
