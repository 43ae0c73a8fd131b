/*
 * Volley error callback for the broker fetch, which prints the stack trace and logs the error
 * under "_!Res error"; no data changes.
 */
package com.calrania.ordersupport;

import android.util.Log;

class BrokersErrorListener implements com.android.volley.Response.ErrorListener {
    final DataSyncTask syncTask;

    BrokersErrorListener(DataSyncTask task) {
        syncTask = task;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        error.printStackTrace();
        Log.d("_!Res error", (new StringBuilder()).append(" = ").append(error).toString());
    }
}
