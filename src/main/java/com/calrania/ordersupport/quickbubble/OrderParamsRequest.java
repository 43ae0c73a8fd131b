package com.calrania.ordersupport.quickbubble;

import android.content.SharedPreferences;

import com.a.a.a.o;
import com.a.a.w;
import com.a.a.x;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries the phone number and the activity's trader, user and salesman IDs, plus an api_key
 * header value.
 */
class OrderParamsRequest extends o {
    final OptionsActivity activity;
    final String phoneNumber;

    OrderParamsRequest(OptionsActivity optionsActivity, int method, String url, x listener, w errorListener, String phoneNumber) {
        super(method, url, listener, errorListener);
        this.activity = optionsActivity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected Map<String, String> n() {
        // Built anew on each call: the IDs are read from the activity at that moment, while
        // phoneNumber is fixed at construction.
        Map<String, String> params = new HashMap<String, String>();
        params.put("phonenumber", phoneNumber);
        params.put("trader_id", activity.traderId);
        params.put("user_id", activity.userId);
        params.put("salesman_id", activity.salesmanId);
        return params;
    }

    //Api key taken from the "security" preferences
    @Override
    public Map<String, String> i() {
        Map<String, String> params = new HashMap<String, String>();
        // Mode 0 is MODE_PRIVATE. api_key is null when "apikey" is absent from these preferences.
        SharedPreferences securityPref = activity.getApplicationContext().getSharedPreferences("security", 0);
        params.put("api_key", securityPref.getString("apikey", null));
        return params;
    }
}
