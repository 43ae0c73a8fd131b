/*
 * Builds the Volley string request that fetches one order's details for the invoice screen. As
 * form parameters it sends the order id, the trader and salesman ids and the invoice's newParty
 * flag. The stored API key goes in an api_key header.
 */
package com.calrania.ordersupport;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

//the StringRequest subclass performs the actual communications with the server
class InvoiceRequest extends StringRequest
{
    final OnlineInvoice invoice;
    final int orderId;

    InvoiceRequest(OnlineInvoice invoice,
                   int method, String url,
                   Response.Listener<String> listener,
                   Response.ErrorListener errorListener,
                   int orderId)
    {
        super(method, url, listener, errorListener);
        this.invoice = invoice;
        this.orderId = orderId;
    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = new HashMap<>();

        params.put("order_id", ""+orderId);
        params.put("trader_id", invoice.traderId);
        params.put("salesman_id", invoice.salesmanId);
        // newParty holds whatever was last stored on the invoice; InvoiceResponseListener
        // overwrites it from each order-details reply.
        params.put("new_party", invoice.newParty);

        return params;
    }

    //overriding this method to provide a request header with the
    //app's API key to the server
    @Override
    public Map<String, String> getHeaders()
    {
        // When no key is stored under "apikey", the header value is null.
        SharedPreferences prefs = invoice.getSharedPreferences("security", Context.MODE_PRIVATE);
        String apiKey = prefs.getString("apikey",null);

        Map<String, String> params = new HashMap<>();
        params.put("api_key", apiKey);
        return params;
    }
}
