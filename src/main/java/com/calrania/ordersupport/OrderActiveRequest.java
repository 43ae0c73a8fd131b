/*
 * Posts the salesman and trader ids held by OrderHistory to the active-account URL. The api_key
 * header is taken from the "security" shared preferences.
 */
package com.calrania.ordersupport;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

class OrderActiveRequest extends com.android.volley.toolbox.StringRequest {
    final OrderHistory history;
    OrderActiveRequest(OrderHistory that, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        history = that;
    }
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("salesman_id", history.salesmanId);
        params.put("trader_id", history.traderId);
        return params;
    }
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // Read each time headers are built, so a key stored after the request was created is still
        // used. A missing key gives a null header value.
        SharedPreferences apiSp = history.getSharedPreferences("security", Context.MODE_PRIVATE);
        headers.put("api_key", apiSp.getString("apikey", null));
        return headers;
    }
}
