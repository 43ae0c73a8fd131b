/*
 * Shows a report reply as HTML. It dismisses the progress dialog, loads the response into
 * reportWebView sized to fit the screen width, and then reveals the WhatsApp button and the report
 * view. A null response changes nothing and leaves the dialog showing.
 */
package com.calrania.ordersupport;

import android.view.View;

import com.android.volley.Response;

class ReportResponseListener implements Response.Listener<String> {
    final OrderReportFragment fragment;

    ReportResponseListener(OrderReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        if (response != null) {
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }

            // Overview mode together with a wide viewport zooms the page out so that its full
            // width fits inside the WebView.
            fragment.reportWebView.getSettings().setLoadWithOverviewMode(true);
            fragment.reportWebView.getSettings().setUseWideViewPort(true);
            // With a null base URL, relative links in the HTML have no base to resolve against.
            fragment.reportWebView.loadDataWithBaseURL(null, response, "text/HTML", "UTF-8", null);

            fragment.whatsappButton.setVisibility(View.VISIBLE);
            fragment.reportView.setVisibility(View.VISIBLE);
        }
    }
}
