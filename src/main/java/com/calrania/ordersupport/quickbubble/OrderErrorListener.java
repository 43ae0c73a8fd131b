/*
 * Handles a failed Volley order request by logging the error, closing the activity's loading
 * dialog when it is showing, and showing a short toast saying the order was not sent.
 */
package com.calrania.ordersupport.quickbubble;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

class OrderErrorListener implements ErrorListener {
    final OptionsActivity activity;

    OrderErrorListener(OptionsActivity optionsActivity) {
        this.activity = optionsActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        if (activity.getApplicationContext() != null) {
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                activity.loadingDialog.dismiss();
            // Any exception from building or showing the toast is ignored here.
            try {
                Toast.makeText(activity.getApplicationContext(), "Something Wrong! Order Not Sent", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
    }
}
