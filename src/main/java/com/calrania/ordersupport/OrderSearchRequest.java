/*
 * Posts the order-history search: the trader and salesman ids, the activity's searchMode and, only
 * in mode "1", the text typed in searchInput as search_id. Values are read when Volley builds the
 * body, so they reflect the activity at send time.
 */
package com.calrania.ordersupport;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

class OrderSearchRequest extends com.android.volley.toolbox.StringRequest {
    final OrderHistory history;
    OrderSearchRequest(OrderHistory that, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        history = that;
    }
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("trader_id", history.traderId);
        params.put("salesman_id", history.salesmanId);
        params.put("search_order", history.searchMode);
        // Any other mode posts no search_id at all.
        if (history.searchMode.equals("1")) {
            params.put("search_id", history.searchInput.getText().toString());
        }
        return params;
    }
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // A missing "apikey" entry gives a null header value.
        SharedPreferences apiSp = history.getSharedPreferences("security", Context.MODE_PRIVATE);
        headers.put("api_key", apiSp.getString("apikey", null));
        return headers;
    }
}
