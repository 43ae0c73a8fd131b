/*
 * Handles a failed merchant request for DataSyncTask by printing the stack trace and logging the
 * error at error level; nothing is retried.
 */
package com.calrania.ordersupport;

import android.util.Log;

class MerchantErrorListener implements com.android.volley.Response.ErrorListener {
    final DataSyncTask host;

    MerchantErrorListener(DataSyncTask host) {
        this.host = host;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        error.printStackTrace();
        Log.e("_!Res"," = " + error);
    }
}
