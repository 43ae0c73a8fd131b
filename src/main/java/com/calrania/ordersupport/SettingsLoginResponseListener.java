/*
 * Handles the login server's reply. When a non-null response arrives, the progress dialog is
 * dismissed and the body is parsed as JSON. Any "success" other than "0" reads six fields and
 * calls Settings.logout, while "0" shows a wrong-credentials toast. Parse errors and missing keys
 * are caught and logged.
 */
package com.calrania.ordersupport;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONObject;

class SettingsLoginResponseListener implements Response.Listener<String> {
    final Settings settings;
    SettingsLoginResponseListener(Settings activity) {
        settings = activity;
    }

    @Override
    public void onResponse( String response) {
        if (response != null) {
            if(settings.progressDialog!=null && settings.progressDialog.isShowing()){
                settings.progressDialog.dismiss();
            }
            try {
                JSONObject jsonObj = new JSONObject(response);
                // getString turns a numeric value into text, so a JSON number 0 also compares
                // equal to "0" and counts as failure.
                if (!jsonObj.getString("success").equals("0")) {
                    String myID = jsonObj.getString("salesman_id");
                    String myUsername = jsonObj.getString("fk_user_id");
                    String traderId = jsonObj.getString("trader_id");
                    String cmpId = jsonObj.getString("company_id");
                    String sname = jsonObj.getString("salesman_name");
                    String apiKey = jsonObj.getString("api_key");
                     // Reached only if all six getString calls succeed; a missing key throws
                     // JSONException first, and logout never runs.
                     Settings.logout(settings);
                }
                else {
                    Toast.makeText(settings,"Wrong username or password.",Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e){
                e.printStackTrace();
                Log.d("_!Error"," = "+e);
            }
        }


    }
}
