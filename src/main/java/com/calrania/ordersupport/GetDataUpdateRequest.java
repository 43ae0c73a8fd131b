/*
 * Builds the Volley string request for the update check, sending the task's trader and user ids as
 * form parameters and an api_key header read from private preferences.
 */
package com.calrania.ordersupport;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

class GetDataUpdateRequest extends com.android.volley.toolbox.StringRequest {
    final UpdateCheckTask host;

    GetDataUpdateRequest(UpdateCheckTask host, int method, String url, com.android.volley.Response.Listener<String> responseListener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, responseListener, errorListener);
        this.host = host;
    }

    // request parameters
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("trader_id",host.traderId);
        params.put("fk_user_id",host.fkUserId);
        return params;
    }

    // request headers
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        // The key is read from the "security" preferences on every call rather than taken from the
        // task; if none is stored, the header value is null.
        SharedPreferences keyPref = host.context.getSharedPreferences("security", Context.MODE_PRIVATE);
        String apiKey = keyPref.getString("apikey", null);
        params.put("api_key", apiKey);
        return params;
    }
}
