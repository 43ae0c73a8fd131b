/*
 * When the account-active check fails, logs the error and closes the history screen's progress
 * dialog. It neither logs out nor loads orders.
 */
package com.calrania.ordersupport;

import android.util.Log;

class OrderActiveErrorListener implements com.android.volley.Response.ErrorListener {
    final OrderHistory history;
    OrderActiveErrorListener(OrderHistory that) {
        history = that;
    }
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        error.printStackTrace();
        Log.e("_!Res", " = " + error);
        if (history.progressDialog.isShowing()) {
            history.progressDialog.dismiss();
        }
    }
}
