package com.calrania.ordersupport;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

//the StringRequest subclass performs the actual communications with the server
class FetchBrokersRequest extends StringRequest
{
    final int pageNo;
    final OnlineFetchData fetchData;

    FetchBrokersRequest(OnlineFetchData fetchData,
                       int method, String url,
                       Response.Listener<String> listener,
                       Response.ErrorListener errorListener,
                       int pageNo)
    {
        super(method, url, listener, errorListener);
        this.fetchData = fetchData;
        this.pageNo = pageNo;
    }

    @Override
    protected Map<String, String> getParams()
    {
        // page_no is the page this request was built for, not the current fetchData.page.
        Map<String, String> params = new HashMap<>();

        params.put("table_name", fetchData.dbHelper.brokerTable);
        params.put("per_page", fetchData.pageSize);
        params.put("page_no", ""+pageNo);
        params.put("trader_id",fetchData.traderId);
        params.put("fk_user_id",fetchData.fkUserId);
        params.put("salesman_id",fetchData.salesmanId);

        return params;
    }

    //overriding this method to provide a request header with the
    //app's API key to the server
    @Override
    public Map<String, String> getHeaders()
    {
        SharedPreferences prefs = fetchData.getSharedPreferences("security",Context.MODE_PRIVATE);
        // Read on every request, so a newly stored key is used at once. It is null when nothing is
        // stored under apikey.
        String apiKey = prefs.getString("apikey",null);

        Map<String, String> params = new HashMap<>();
        params.put("api_key", apiKey);
        return params;
    }
}
