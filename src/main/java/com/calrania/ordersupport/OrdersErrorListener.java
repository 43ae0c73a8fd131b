/*
 * On a failed order history request, logs the error and closes OrderHistory's progress dialog if
 * it is still showing; nothing is retried.
 */
package com.calrania.ordersupport;

import android.util.Log;

class OrdersErrorListener implements com.android.volley.Response.ErrorListener {
    final OrderHistory history;
    OrdersErrorListener(OrderHistory that) {
        history = that;
    }
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        error.printStackTrace();
        Log.d("_!Res", " = " + error);
        if (history.progressDialog.isShowing()) {
            history.progressDialog.dismiss();
        }
    }
}
