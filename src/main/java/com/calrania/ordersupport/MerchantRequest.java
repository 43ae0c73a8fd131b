/*
 * Builds the Volley string request that fetches merchant rows for DataSyncTask. It sends the
 * merchant table name, page size, trader, user and salesman ids and the given modified value as
 * form parameters, and the task's API key as a header.
 */
package com.calrania.ordersupport;

import java.util.HashMap;
import java.util.Map;

class MerchantRequest extends com.android.volley.toolbox.StringRequest {
    final DataSyncTask host;
    /**
     * Set once per request and passed through unchanged as the modified parameter.
     */
    final String modified;


    MerchantRequest(DataSyncTask host, int method, String url, com.android.volley.Response.Listener<String> responseListener, com.android.volley.Response.ErrorListener errorListener, String modified) {
        super(method, url, responseListener, errorListener);
        this.host = host;
        this.modified = modified;
    }

    // request parameters
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("table_name",host.dbHelper.merchantTable);
        params.put("per_page", host.perPage);
        // Always the first page; later pages are never requested from here.
        params.put("page_no", "1");
        params.put("trader_id",host.traderId);
        params.put("fk_user_id",host.fkUserId);
        params.put("salesman_id",host.salesmanId);
        params.put("modified",modified);
        return params;
    }

    // request headers
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("api_key", host.apiKey);
        return params;
    }
}
