/*
 * Volley POST request for a report, whose body takes one of two shapes depending on orderNo. With
 * an order number it sends only that number, the trader and the salesman. Otherwise it sends
 * merchant, work type and product filters read from the fragment when Volley asks for them. The
 * api_key header comes from the "security" preferences, read through the fragment's activity.
 */
package com.calrania.ordersupport;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class ReportRequest extends StringRequest {
    final OrderReportFragment fragment;
    final String orderNo;

    ReportRequest(OrderReportFragment fragment, int method, String url, String orderNo, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
        this.orderNo = orderNo;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // A search by order number sends only the number, the trader and the salesman.
        if (orderNo != null) {
            params.put("order_no", orderNo);
            params.put("trader_id", fragment.traderId);
            params.put("salesman_id", fragment.salesmanId);
            return params;
        }

        // An id of 0 means no filter and is sent as an empty string. For example, merchantId 0
        // gives merchant "" and 42 gives "42".
        if (fragment.merchantId == 0){
            params.put("merchant", "");
        }
        else {
            params.put("merchant", "" + fragment.merchantId);
        }

        // A jobWorkId of 0 likewise sends an empty work_type.
        if (fragment.jobWorkId == 0){
            params.put("work_type", "");
        }
        else {
            params.put("work_type", "" + fragment.jobWorkId);
        }

        // The colour filter is always sent empty.
        params.put("product_colour_name", "");

        // Follows the same 0-means-empty rule as merchant, so after RemoveProductClickListener
        // resets productId the report has no product filter.
        if (fragment.productId == 0){
            params.put("product_id", "");
        }
        else {
            params.put("product_id", "" + fragment.productId);
        }


        // trader_id and salesman_id are sent in both body shapes.
        params.put("trader_id", fragment.traderId);
        params.put("salesman_id", fragment.salesmanId);
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headerParams = new HashMap<String, String>();
        // getActivity() is null once the fragment is detached, so the headers can only be built
        // while the fragment is attached.
        headerParams.put("api_key", fragment.getActivity().getSharedPreferences("security", Context.MODE_PRIVATE).getString("apikey", null));
        return headerParams;
    }
}
