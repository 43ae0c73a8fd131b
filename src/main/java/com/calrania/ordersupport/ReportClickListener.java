/*
 * Starts a mill report request. It shows the progress dialog with "Getting Report" unless the
 * dialog is already up, clears the previous mill order rows, and hides the WhatsApp button and the
 * report view. It then calls requestMillReport on millReportUrl with null as the order number.
 */
package com.calrania.ordersupport;

import android.view.View;

class ReportClickListener implements View.OnClickListener{
    final OrderReportFragment fragment;

    ReportClickListener(OrderReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.progressDialog != null && !fragment.progressDialog.isShowing()) {
            fragment.progressDialog.setMessage("Getting Report");
            fragment.progressDialog.show();
        }
        fragment.millOrdersLayout.removeAllViews();
        fragment.whatsappButton.setVisibility(View.GONE);
        fragment.reportView.setVisibility(View.GONE);
        fragment.requestMillReport(fragment.millReportUrl, null);
    }
}
