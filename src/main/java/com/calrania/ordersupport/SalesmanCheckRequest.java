/*
 * Both values it sends, and its api_key header, are looked up when Volley builds the body and
 * headers, not when the object is made. The salesman id comes from the database and the key from
 * the "security" preferences.
 */
package com.calrania.ordersupport;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Request built for an UpdateCheckTask. It sends the stored salesman id and the task's trader id.
 */
class SalesmanCheckRequest extends com.android.volley.toolbox.StringRequest {
    final UpdateCheckTask checkTask;

    SalesmanCheckRequest(UpdateCheckTask task, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        checkTask = task;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // This database query runs on Volley's network thread, where the body is built.
        map.put("salesman_id", checkTask.dbHelper.getSalesmanIntField(checkTask.dbHelper.orderSalesmanId));
        map.put("trader_id", checkTask.traderId);
        return map;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // An absent key puts null in the header.
        SharedPreferences prefs = checkTask.context.getSharedPreferences("security", Context.MODE_PRIVATE);
        String apiKey = prefs.getString("apikey", null);
        headers.put("api_key", apiKey);
        return headers;
    }
}
