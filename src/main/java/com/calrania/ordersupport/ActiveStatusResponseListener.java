/*
 * Handles the salesman-active reply for UpdateCheckTask. A JSON body whose "active" field is "1"
 * leads to the update-check request, and any other value logs the user out.
 */
package com.calrania.ordersupport;

import android.util.Log;

import org.json.JSONObject;

class ActiveStatusResponseListener implements com.android.volley.Response.Listener<String> {

    final UpdateCheckTask owner;

    ActiveStatusResponseListener(UpdateCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {
        if (response != null) {
            Log.d("_!ResCheckForUpdate", " = " + response);
            try {
                JSONObject res = new JSONObject(response);
                // getString throws when "active" is absent or the body is not JSON. The catch
                // below only logs, so neither the request nor the logout happens.
                if (res.getString("active").equals("1")) {
                    if (owner.isNetworkAvailable()) {
                        owner.requestUpdateCheck();
                    }
                } else {
                    Settings.logout(owner.context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("_!Error", " = " + e);
            }
        }
    }
}
