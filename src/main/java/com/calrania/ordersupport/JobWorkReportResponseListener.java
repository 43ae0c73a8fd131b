/*
 * Shows a successful report. It closes the progress dialog, loads the returned HTML into the
 * report WebView, and reveals the report and the share button. A null response leaves everything
 * unchanged, including an open dialog.
 */
package com.calrania.ordersupport;

import android.view.View;

class JobWorkReportResponseListener implements com.android.volley.Response.Listener<String> {
    final OrderFormFragment owner;
    JobWorkReportResponseListener(OrderFormFragment that) {
        owner = that;
    }
    @Override
    public void onResponse(String response) {
        if (response != null) {

            if(owner.progressDialog!=null) {
                if (owner.progressDialog.isShowing()) {
                    owner.progressDialog.dismiss();
                }
            }
            // Overview mode with a wide viewport fits the whole report page to the screen width on
            // load.
            owner.report.getSettings().setLoadWithOverviewMode(true);
            owner.report.getSettings().setUseWideViewPort(true);
            owner.report.loadDataWithBaseURL(null,response, "text/HTML", "UTF-8", null);
            owner.shareToWhatsappButton.setVisibility(View.VISIBLE);
            owner.reportView.setVisibility(View.VISIBLE);
        }
    }
}
