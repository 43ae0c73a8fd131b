/*
 * Handles a failed merchant-details request for DataSyncTask by printing the stack trace and
 * logging the error at debug level; nothing is retried.
 */
package com.calrania.ordersupport;

import android.util.Log;

class MerchantDetailErrorListener implements com.android.volley.Response.ErrorListener {
    final DataSyncTask host;

    MerchantDetailErrorListener(DataSyncTask host) {
        this.host = host;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        error.printStackTrace();
        Log.d("_!Res"," = " + error);
    }
}
