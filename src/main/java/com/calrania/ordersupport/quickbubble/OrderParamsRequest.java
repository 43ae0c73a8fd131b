/*
 * Volley string request that sends the caller's phone number with the activity's trader, user and
 * salesman ids as request parameters, and sends the API key stored in the "security" shared
 * preferences as an api_key header.
 */
package com.calrania.ordersupport.quickbubble;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.util.HashMap;
import java.util.Map;

class OrderParamsRequest extends StringRequest {
    final OptionsActivity activity;
    final String phoneNumber;

    /**
     * The phone number is kept for getParams, which Volley calls when it builds the request body.
     */
    OrderParamsRequest(OptionsActivity optionsActivity, int method, String url, Listener listener, ErrorListener errorListener, String phoneNumber) {
        super(method, url, listener, errorListener);
        this.activity = optionsActivity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // The three ids are read from the activity when Volley asks for the parameters, not when
        // the request is constructed.
        params.put("phonenumber", phoneNumber);
        params.put("trader_id", activity.traderId);
        params.put("user_id", activity.userId);
        params.put("salesman_id", activity.salesmanId);
        return params;
    }

    //Api key taken from the "security" preferences
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        // api_key is null when "apikey" is absent from these preferences.
        SharedPreferences securityPref = activity.getApplicationContext().getSharedPreferences("security", Context.MODE_PRIVATE);
        params.put("api_key", securityPref.getString("apikey", null));
        return params;
    }
}
