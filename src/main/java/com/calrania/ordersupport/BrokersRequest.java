/*
 * Form for the broker-table POST, built like the other get_data requests. table_name picks the
 * table and modified carries the cutoff text from formatTimestamp. The ids, page size and api_key
 * header come from the owning DataSyncTask at send time.
 */
package com.calrania.ordersupport;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

class BrokersRequest extends com.android.volley.toolbox.StringRequest {
    final DataSyncTask syncTask;
    final String modified;

    BrokersRequest(DataSyncTask task, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, String modified) {
        super(method, url, listener, errorListener);
        syncTask = task;
        this.modified = modified;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("table_name", syncTask.dbHelper.brokerTable);
        map.put("per_page", syncTask.perPage);
        map.put("page_no", "1");
        map.put("trader_id", syncTask.traderId);
        map.put("fk_user_id", syncTask.fkUserId);
        map.put("salesman_id", syncTask.salesmanId);
        map.put("modified", modified);
        // Logs the whole form, ids and cutoff included, under "_!req data" each time Volley builds
        // the body.
        Log.d("_!req data", (new StringBuilder()).append("").append(map).toString());
        return map;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("api_key", syncTask.apiKey);
        return headers;
    }
}
