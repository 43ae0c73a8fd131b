/*
 * Volley string request for login that carries the username and password as the form parameters
 * "username" and "password".
 */
package com.calrania.ordersupport;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class SettingsLoginRequest extends StringRequest {
    final String username,password;
     final Settings settings;
    SettingsLoginRequest(Settings activity, int method, String url, Response.Listener responseListener, Response.ErrorListener errorListener, String uname, String key) {
        super(method,url,responseListener,errorListener);
        settings = activity;
        username = uname;
        password = key;

    }

    /**
     * Volley reads these parameters for methods that send a body, such as POST, so the method
     * passed to the constructor decides whether the credentials are sent.
     */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        return params;
    }
}
