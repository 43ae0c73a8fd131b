/*
 * Turns the order-history response into cards. It parses the "orders" array and calls addOrderCard
 * once per entry, in array order. New-party orders are titled with the party name; all others use
 * the merchant's company name.
 */
package com.calrania.ordersupport;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrdersResponseListener implements com.android.volley.Response.Listener<String> {
    final OrderHistory history;
    OrdersResponseListener(OrderHistory that) {
        history = that;
    }
    @Override
    public void onResponse(String response) {
        // Dismissed before the null check, so even a null response closes the dialog.
        if (history.progressDialog.isShowing()) {
            history.progressDialog.dismiss();
        }
        if (response != null) {
            JSONObject resObject;
            JSONArray resArray;
            JSONObject cObject;
            String name;
            String partyName;
            String orderNumber;
            String orderId;
            String orderDate;
            String status;
            String exchangeType;
            String c;
            String newParty;
            try {
                resObject = new JSONObject(response);
                Log.d("_!res", " = " + resObject);
                resArray = resObject.getJSONArray("orders");
                // A missing field in any entry throws and ends the loop. Cards already added stay,
                // the remaining entries are skipped, and the exception is only printed.
                for (int i = 0; i < resArray.length(); i++) {
                    cObject = resArray.getJSONObject(i);
                    name = cObject.getString("merchant_company_name");
                    partyName = cObject.getString("new_party_name");
                    orderNumber = cObject.getString("order_no");
                    orderId = cObject.getString("order_id");
                    orderDate = cObject.getString("order_date");
                    status = cObject.getString("status");
                    exchangeType = cObject.getString("exchangetype");
                    c = cObject.getString("cancel_request");
                    newParty = cObject.getString("new_party");
                    // Only "1" in "cancel_request" counts as approved; for example, "0" or "2"
                    // gives false.
                    Boolean cancelApproved = false;
                    if (c.equals("1")) {
                        cancelApproved = true;
                    }
                    // new_party "1" uses new_party_name as the card title; any other value, such
                    // as "0", uses merchant_company_name.
                    if (newParty.equals("1"))
                        history.addOrderCard(partyName, exchangeType, orderNumber, orderDate, orderId, cancelApproved, newParty, status);
                    else
                        history.addOrderCard(name, exchangeType, orderNumber, orderDate, orderId, cancelApproved, newParty, status);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
