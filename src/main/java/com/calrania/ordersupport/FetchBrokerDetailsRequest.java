/*
 * Builds the form fields and api_key header for one broker details page. Everything except pageNo
 * is read from the shared OnlineFetchData when Volley asks for it rather than at construction.
 */
package com.calrania.ordersupport;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Form request for one page of the broker details table. pageNo is fixed at construction, so each page
 * needs a new request.
 */
class FetchBrokerDetailsRequest extends StringRequest {

    final OnlineFetchData fetchData;
    final int pageNo;

    /**
     * Method and url pass to Volley unchanged; the two listeners decide what happens after this
     * page arrives.
     */
    FetchBrokerDetailsRequest(OnlineFetchData my_fetchData, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, int myPageNo){
        super(method,url,listener,errorListener);
        fetchData = my_fetchData;
        pageNo = myPageNo;
    }
    @Override
    protected Map<String,String> getParams(){
        Map<String,String> params = new HashMap<>();

        // table_name also names the JSON key that the broker details listener reads the rows from.
        params.put("table_name",fetchData.dbHelper.brokerDetailsTable);
        params.put("per_page",fetchData.pageSize);
        // Sent as decimal text, so page 3 becomes "3".
        params.put("page_no",""+pageNo);
        params.put("trader_id",fetchData.traderId);
        params.put("fk_user_id",fetchData.fkUserId);
        params.put("salesman_id",fetchData.salesmanId);

        return params;
    }

    @Override
    public Map<String,String> getHeaders(){
        Map<String,String> params = new HashMap<>();

        // The key is looked up on every call; if apikey was never saved, getString's default puts
        // null into the header map.
        SharedPreferences security = fetchData.getSharedPreferences("security", Context.MODE_PRIVATE);

        params.put("api_key",security.getString("apikey",null));

        return params;
    }

}
