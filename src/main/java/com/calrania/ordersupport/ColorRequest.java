/*
 * Form for the colour-table POST. The modified value is the cutoff text made from the newest local
 * colour time. Trader, user and salesman ids, the page size and the api_key header are read from
 * the DataSyncTask when Volley sends, so they reflect that task's fields at that moment. Key order
 * is irrelevant, as a HashMap holds them.
 */
package com.calrania.ordersupport;

import java.util.HashMap;
import java.util.Map;

class ColorRequest extends com.android.volley.toolbox.StringRequest {
    final DataSyncTask syncTask;
    final String modified;

    ColorRequest(DataSyncTask task, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, String modified) {
        super(method, url, listener, errorListener);
        syncTask = task;
        this.modified = modified;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("table_name", syncTask.dbHelper.colourTable);
        map.put("per_page", syncTask.perPage);
        map.put("page_no", "1");
        map.put("trader_id", syncTask.traderId);
        map.put("fk_user_id", syncTask.fkUserId);
        map.put("modified", modified);
        map.put("salesman_id", syncTask.salesmanId);
        return map;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("api_key", syncTask.apiKey);
        return headers;
    }
}
