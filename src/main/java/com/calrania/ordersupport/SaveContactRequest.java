/*
 * Builds the Volley string request that saves a typed number as the merchant's other contact on
 * the server. It sends the trader id, the merchant and details ids resolved by
 * InvoiceResponseListener, the local merchant-details table name and the number. The stored API
 * key goes in an api_key header.
 */
package com.calrania.ordersupport;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

//the StringRequest subclass performs the actual communications with the server
class SaveContactRequest extends StringRequest
{
    final OnlineInvoice invoice;
    final String contactNo;

    SaveContactRequest(OnlineInvoice invoice,
                       int method, String url,
                       Response.Listener<String> listener,
                       Response.ErrorListener errorListener,
                       String contactNo)
    {
        super(method, url, listener, errorListener);
        this.invoice = invoice;
        this.contactNo = contactNo;
    }

    @Override
    protected Map<String, String> getParams()
    {
        Map<String, String> params = new HashMap<>();

        params.put("trader_id", invoice.traderId);
        // Volley calls getParams while it sends the request, not when the request is built. The
        // ids are therefore the invoice's values at send time.
        params.put("id", ""+ invoice.merchantId);
        params.put("details_id", ""+ invoice.merchantDetailsId);
        params.put("table_name", invoice.database.merchantDetailsTable);
        params.put("other_contact_no", contactNo);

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
