/*
 * Handles a failed report request by logging the Volley error. When the fragment's activity field
 * is set, it also closes the progress dialog and shows a short toast.
 */
package com.calrania.ordersupport;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ReportErrorListener implements Response.ErrorListener {
    final OrderReportFragment fragment;

    ReportErrorListener(OrderReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        if (fragment.activity != null) {
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
            try {
                // The toast uses getActivity(), which may differ from the checked activity field.
                // Any exception from it is swallowed.
                Toast.makeText(fragment.getActivity(), "Something Wrong!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
    }
}
