/*
 * Reads the server's change timestamps for merchants, brokers and the shade card, asks the local
 * database helper about each, and stores three flags on the UpdateCheckTask. When any flag is true
 * and a callback is set, it passes the flags on and shows a toast. A parse or database failure is
 * logged and ends the pass.
 */
package com.calrania.ordersupport;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

class GetDataUpdateListener implements com.android.volley.Response.Listener<String> {
    final UpdateCheckTask host;

    GetDataUpdateListener(UpdateCheckTask host) {
        this.host = host;
    }

    @Override
    public void onResponse(String response) {
        if (response != null) {
            Log.d("_!ResGetDataUpdate"," = " + response);

            try {

                JSONObject jsonObj = new JSONObject(response);


                // The response must hold an addressbook_sync array; a missing key throws and is
                // caught below, so no flag is touched.
                JSONArray dataUpdate = jsonObj.getJSONArray("addressbook_sync");

                // Each pass overwrites all three flags, so after the loop they reflect only the
                // last element; an empty array leaves them as they were, and the check below then
                // uses those earlier values.
                for (int i = 0; i < dataUpdate.length(); i++) {

                    JSONObject s = dataUpdate.getJSONObject(i);

                    // getString throws when a key is absent, which abandons the rest of the loop
                    // and skips the callback.
                    String broker = s.getString("personal_broker");
                    String merchant = s.getString("personal_merchant");
                    String shade_card = s.getString("trader_shade_card");

                    // Each flag ends true if the table's check returns true or, failing that, if the
                    // check of its details (or colours) table does.
                    host.merchantSyncNeeded = host.dbHelper.isMerchantUnchangedSince(host.parseTimestamp(merchant));
                    if(!host.merchantSyncNeeded) {
                        host.merchantSyncNeeded = host.dbHelper.isMerchantDetailsUnchangedSince(host.parseTimestamp(merchant));
                    }

                    host.brokerSyncNeeded = host.dbHelper.isBrokerUnchangedSince(host.parseTimestamp(broker));
                    if(!host.brokerSyncNeeded) {
                        host.brokerSyncNeeded = host.dbHelper.isBrokerDetailsUnchangedSince(host.parseTimestamp(broker));
                    }

                    host.shadeCardSyncNeeded = host.dbHelper.isShadeCardUnchangedSince(host.parseTimestamp(shade_card));
                    if(!host.shadeCardSyncNeeded) {
                        host.shadeCardSyncNeeded = host.dbHelper.isColourUnchangedSince(host.parseTimestamp(shade_card));
                    }


                }
                // The toast is shown only together with the callback, so with no callback set
                // nothing is reported even when a flag is true.
                if(host.merchantSyncNeeded || host.brokerSyncNeeded || host.shadeCardSyncNeeded) {
                    if (host.updateCallback != null) {
                        host.updateCallback.onFlagsChanged(host.merchantSyncNeeded, host.brokerSyncNeeded, host.shadeCardSyncNeeded);
                        Toast.makeText(host.context, "Records Updated!", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d("_!Error"," = " + ex);
            }
        }
    }
}
