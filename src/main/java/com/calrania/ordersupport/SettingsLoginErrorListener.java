/*
 * On a failed login request, prints the stack trace, dismisses the progress dialog if it exists
 * and is showing, and shows a generic try-again toast. The null check covers a progress dialog
 * that was never created.
 */
package com.calrania.ordersupport;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SettingsLoginErrorListener implements Response.ErrorListener {
    final Settings settings;
    SettingsLoginErrorListener(Settings activity) {
        settings = activity;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        if(settings.progressDialog!=null && settings.progressDialog.isShowing()){
            settings.progressDialog.dismiss();
        }
        Toast.makeText(settings,"Something went wrong! try again.",Toast.LENGTH_SHORT).show();
    }

}
