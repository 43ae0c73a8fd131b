/*
 * Reads the fragment's selections when Volley asks for the body, not when the request is built.
 * The merchant, work type and product that are posted are the ones selected at send time.
 */
package com.calrania.ordersupport;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the form parameters and api_key header for the job-work report request.
 */
class JobWorkReportRequest extends com.android.volley.toolbox.StringRequest {
    /**
     * Source of the selection ids and of the trader and salesman ids.
     */
    final OrderFormFragment owner;
    /**
     * Order number to post, or null to leave the field out entirely.
     */
    final String orderNo;
    JobWorkReportRequest(OrderFormFragment that, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, String orderNo) {
        super(method, url, listener, errorListener);
        owner = that;
        this.orderNo = orderNo;
    }
    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = new HashMap<>();
        // An id of 0 means nothing is selected and is sent as an empty string. For example,
        // merchantId 0 gives merchant="" and merchantId 17 gives merchant="17"; work type and
        // product follow the same rule.
        if(owner.merchantId==0) {
            params.put("merchant", "");
        }
        else {
            params.put("merchant", "" + owner.merchantId);
        }
        if(owner.jobWorkId==0) {
            params.put("work_type", "");
        }
        else {
            params.put("work_type", "" + owner.jobWorkId);
        }
        // The colour name is always posted empty.
        params.put("product_colour_name", "");
        if(owner.selectedProductId==0) {
            params.put("product_id", "");
        }
        else {
            params.put("product_id", "" + owner.selectedProductId);
        }
        params.put("trader_id", owner.traderId);
        params.put("salesman_id", owner.salesmanId);
        // Only the search by order number has one to send.
        if (orderNo != null) {
            params.put("order_no", orderNo);
        }
        return params;
    }
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        // The key is read from the "security" preferences each time headers are built. If "apikey"
        // is absent, the header value is null.
        SharedPreferences apiSp = owner.getActivity().getSharedPreferences("security", Context.MODE_PRIVATE);
        headers.put("api_key", apiSp.getString("apikey", null));
        return headers;
    }
}
