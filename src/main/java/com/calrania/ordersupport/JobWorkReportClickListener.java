package com.calrania.ordersupport;

import android.view.View;

class JobWorkReportClickListener implements View.OnClickListener {
    final OrderFormFragment fragment;

    JobWorkReportClickListener(OrderFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The dialog is shown only if not already up. Old rows and the report are cleared before
        // the request.
        if (fragment.progressDialog != null && !fragment.progressDialog.isShowing()) {
            fragment.progressDialog.setMessage("Getting Report");
            fragment.progressDialog.show();
        }
        fragment.millOrdersLayout.removeAllViews();
        fragment.shareToWhatsappButton.setVisibility(View.GONE);
        fragment.reportView.setVisibility(View.GONE);
        fragment.requestJobWorkReport(fragment.mobileReportApi, null);
    }
}
