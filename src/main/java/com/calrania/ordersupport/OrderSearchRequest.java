package com.calrania.ordersupport;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

class OrderSearchRequest extends com.a.a.a.o {
    final OrderHistory history;
    OrderSearchRequest(OrderHistory that, int method, String url, com.a.a.x listener, com.a.a.w errorListener) {
        super(method, url, listener, errorListener);
        history = that;
    }
    @Override
    protected Map<String, String> n() {
        Map<String, String> params = new HashMap<>();
        params.put("trader_id", history.firstLabel);
        params.put("salesman_id", history.thirdLabel);
        // search_order carries the mode; only mode "1" adds search_id taken from the input text.
        params.put("search_order", history.searchMode);
        if (history.searchMode.equals("1")) {
            params.put("search_id", history.searchInput.getText().toString());
        }
        return params;
    }
    @Override
    public Map<String, String> i() {
        Map<String, String> headers = new HashMap<>();
        // Header key read from the private "security" preferences, null if missing.
        SharedPreferences apiSp = history.getSharedPreferences("security", Context.MODE_PRIVATE);
        headers.put("api_key", apiSp.getString("apikey", null));
        return headers;
    }
}
