package com.calrania.ordersupport;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * On success replaces the stored salesman row and the api key, then opens Personal_mPIN to set a new PIN.
 * A refused sign-in or a bad reply re-enables the sign-in button.
 */
class LoginResponseListener implements Response.Listener<String> {
    final LoginActivity activity;
    final String email;

    LoginResponseListener(LoginActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    public void onResponse(String response) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        try {
            JSONObject jsonObj = new JSONObject(response);
            if (!jsonObj.getString("success").equals("0")) {
                activity.dbHelper.getWritableDatabase().delete(activity.dbHelper.salesmanTable, null, null);
                activity.dbHelper.insertSalesman(Integer.parseInt(jsonObj.getString("salesman_id")),
                        jsonObj.getString("salesman_name"), jsonObj.getString("logo"),
                        Integer.parseInt(jsonObj.getString("fk_user_id")), Integer.parseInt(jsonObj.getString("trader_id")),
                        Integer.parseInt(jsonObj.getString("company_id")), Integer.parseInt(jsonObj.getString("company_detail_id")),
                        jsonObj.getString("company_name"), jsonObj.getString("gst_no"));
                activity.prefs.edit().putString("apikey", jsonObj.getString("api_key")).commit();
                Log.d("_!login", " = " + email);

                Intent intent = new Intent(activity, Personal_mPIN.class);
                intent.putExtra("status", "setPassword");
                intent.putExtra("resetPasswordForce", "1");
                activity.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                activity.finish();
            } else {
                activity.signInButton.setEnabled(true);
                Toast.makeText(activity, "Wrong username or password.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.signInButton.setEnabled(true);
            Toast.makeText(activity, "Something went wrong! try again.", Toast.LENGTH_SHORT).show();
        }
    }
}
