/*
 * Reads the account-active reply. If "active" equals "1", it goes on to load orders and leaves the
 * progress dialog open. Any other value closes the dialog and logs out through Settings.
 */
package com.calrania.ordersupport;

import android.util.Log;

import org.json.JSONObject;

class OrderActiveResponseListener implements com.android.volley.Response.Listener<String> {
    final OrderHistory history;
    OrderActiveResponseListener(OrderHistory that) {
        history = that;
    }
    @Override
    public void onResponse(String response) {
        // A null response skips everything, leaving the dialog showing.
        if (response != null) {
            JSONObject resObject;
            Log.d("_!ResOrderHistory", " = " + response);
            try {
                resObject = new JSONObject(response);
                // getString throws when "active" is missing and coerces a numeric 1 to "1", so
                // both the number and the string pass.
                if (resObject.getString("active").equals("1")) {
                    history.loadOrders();
                }
                else {
                    if (history.progressDialog.isShowing()) {
                        history.progressDialog.dismiss();
                    }
                    Settings.logout(history);
                }
            }
            catch (Exception e) {
                // A missing "active" field or bad JSON lands here; the dialog is closed.
                e.printStackTrace();
                Log.d("_!Error", " = " + e);
                if (history.progressDialog.isShowing()) {
                    history.progressDialog.dismiss();
                }
            }
        }
    }
}
