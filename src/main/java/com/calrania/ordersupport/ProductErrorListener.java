/*
 * Handles a failed shade-card fetch by printing the stack trace and logging the error under
 * "_!Res"; local tables stay as they were.
 */
package com.calrania.ordersupport;

import android.util.Log;

class ProductErrorListener implements com.android.volley.Response.ErrorListener {
    final DataSyncTask syncTask;

    ProductErrorListener(DataSyncTask task) {
        syncTask = task;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        error.printStackTrace();
        Log.d("_!Res", (new StringBuilder()).append(" = ").append(error).toString());
    }
}
