/*
 * Volley POST request for one order lookup. Its form body carries the searched order number plus
 * the trader, user and salesman ids, read from the fragment when Volley asks for them. Its api_key
 * header comes from the "security" shared preferences. Volley calls getParams and getHeaders while
 * building the request, so the fragment's fields must be set by then.
 */
package com.calrania.ordersupport;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class OrderRequest extends StringRequest {
    final OrderSearchFragment fragment;
    final String orderNo;

    OrderRequest(OrderSearchFragment fragment, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String orderNo) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
        this.orderNo = orderNo;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_no", orderNo);
        params.put("trader_id", fragment.traderId);
        params.put("user_id", fragment.userId);
        params.put("salesman_id", fragment.salesmanId);
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headerParams = new HashMap<String, String>();
        // If no "apikey" is stored, the header value is null.
        headerParams.put("api_key", fragment.context.getSharedPreferences("security", Context.MODE_PRIVATE).getString("apikey", null));
        return headerParams;
    }
}
