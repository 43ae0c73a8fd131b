package com.calrania.ordersupport;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the merchant table name with the host's filters; page_no is fixed at "1", so only the
 * first per_page records are asked for.
 */
class UpdateDatabaseRequest extends com.a.a.a.o {
    final DataSyncTask host;
    final String modified;


    UpdateDatabaseRequest(DataSyncTask host, int method, String url, com.a.a.x<String> responseListener, com.a.a.w errorListener, String modified) {
        super(method, url, responseListener, errorListener);
        this.host = host;
        this.modified = modified;
    }

    // request parameters
    @Override
    protected Map<String, String> n() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("table_name",host.dbHelper.merchantTable);
        params.put("per_page", host.perPage);
        params.put("page_no", "1");
        params.put("trader_id",host.traderId);
        params.put("fk_user_id",host.fkUserId);
        params.put("salesman_id",host.salesmanId);
        // Sent as given at construction, not read from host.
        params.put("modified",modified);
        return params;
    }

    // request headers
    @Override
    public Map<String, String> i() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("api_key", host.apiKey);
        return params;
    }
}
