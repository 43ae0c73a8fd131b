package com.calrania.ordersupport;

import android.view.View;

class InvoiceHtmlListener implements com.a.a.x<String> {
    final OrderFormFragment owner;
    InvoiceHtmlListener(OrderFormFragment that) {
        owner = that;
    }
    @Override
    public void a(String response) {
        // A null response is ignored, leaving any progress dialog showing and the report hidden.
        if (response != null) {

            if(owner.progressDialog!=null) {
                if (owner.progressDialog.isShowing()) {
                    owner.progressDialog.dismiss();
                }
            }
            // Overview mode plus wide viewport fit the whole HTML page to the screen width.
            owner.reportWebView.getSettings().setLoadWithOverviewMode(true);
            owner.reportWebView.getSettings().setUseWideViewPort(true);
            owner.reportWebView.loadDataWithBaseURL(null,response, "text/HTML", "UTF-8", null);
            owner.whatsappButton.setVisibility(View.VISIBLE);
            owner.reportView.setVisibility(View.VISIBLE);
        }
    }
}
