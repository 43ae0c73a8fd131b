/*
 * Handles a failed update-check request from UpdateCheckTask by printing the stack trace and
 * logging the error; no flags or callbacks change.
 */
package com.calrania.ordersupport;

import android.util.Log;

class GetDataUpdateErrorListener implements com.android.volley.Response.ErrorListener {
    final UpdateCheckTask host;

    GetDataUpdateErrorListener(UpdateCheckTask host) {
        this.host = host;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        error.printStackTrace();
        Log.e("_!Res"," = " + error);
    }
}
