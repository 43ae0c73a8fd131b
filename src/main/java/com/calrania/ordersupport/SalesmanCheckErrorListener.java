/*
 * Logs a failed Volley request for the owning update-check task by printing the stack trace and
 * writing the error to the error log.
 */
package com.calrania.ordersupport;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SalesmanCheckErrorListener implements Response.ErrorListener {
   final UpdateCheckTask owner;
    SalesmanCheckErrorListener(UpdateCheckTask task) {
        owner = task;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        Log.e("_!Res", " = " + error);
    }

}
