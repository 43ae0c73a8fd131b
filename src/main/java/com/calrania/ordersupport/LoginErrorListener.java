package com.calrania.ordersupport;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * On a network error closes the progress dialog, re-enables the sign-in button and says so.
 */
class LoginErrorListener implements Response.ErrorListener {
    final LoginActivity activity;

    LoginErrorListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        activity.signInButton.setEnabled(true);
        Toast.makeText(activity, "Something went wrong! try again.", Toast.LENGTH_SHORT).show();
    }
}
