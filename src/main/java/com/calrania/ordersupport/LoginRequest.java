package com.calrania.ordersupport;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The sign-in request: the typed email and password as form fields, and no api_key header.
 */
class LoginRequest extends StringRequest {
    final LoginActivity activity;
    final String email, password;

    LoginRequest(LoginActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String email, String password) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.email = email;
        this.password = password;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("username", email);
        params.put("password", password);
        return params;
    }
}
