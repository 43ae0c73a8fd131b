/*
 * Switches to the history page by casting the fragment's activity to DrawerActivity, so this only
 * works when the fragment is hosted by one.
 */
package com.calrania.ordersupport;

import android.view.View;

class ReportHistoryClickListener implements View.OnClickListener {
    final OrderReportFragment fragment;

    ReportHistoryClickListener(OrderReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ((DrawerActivity)fragment.activity).showHistoryPage();
    }
}
