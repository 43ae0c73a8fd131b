/*
 * Handles a failed job-work report request. It prints the error, closes the fragment's progress
 * dialog if it is open, and shows a short failure toast.
 */
package com.calrania.ordersupport;

import android.widget.Toast;

class JobWorkReportErrorListener implements com.android.volley.Response.ErrorListener {
    final OrderFormFragment owner;
    JobWorkReportErrorListener(OrderFormFragment that) {
        owner = that;
    }
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        error.printStackTrace();
        // Skipped when act is null, so dialog and toast work is done only while the fragment holds
        // its activity reference.
        if (owner.act != null) {
            if(owner.progressDialog!=null) {
                if (owner.progressDialog.isShowing()) {
                    owner.progressDialog.dismiss();
                }
            }
            try {
                Toast.makeText(owner.getActivity(), "Something Wrong!", Toast.LENGTH_SHORT).show();

            } catch (Exception e) {

            }
        }
    }
}
