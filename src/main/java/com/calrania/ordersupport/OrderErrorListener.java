/*
 * Handles a failed order lookup by logging the Volley error, closing the fragment's progress
 * dialog if it is up, and showing a short failure toast.
 */
package com.calrania.ordersupport;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class OrderErrorListener implements Response.ErrorListener {
    final OrderSearchFragment fragment;

    OrderErrorListener(OrderSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        // UI work is skipped while the fragment has no context, which is only set in onCreateView.
        if (fragment.context != null) {
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
            // Any exception from building or showing the toast is swallowed, so it does not escape
            // the Volley callback.
            try {
                Toast.makeText(fragment.context, "Something Wrong! Order Not Sent", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

            }
        }
    }
}
