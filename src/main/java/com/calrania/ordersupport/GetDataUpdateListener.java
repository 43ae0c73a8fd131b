package com.calrania.ordersupport;

import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Compares the server's change times for merchant, broker and shade card with stored ones and
 * reports the result to the host.
 */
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


                JSONArray dataUpdate = jsonObj.getJSONArray("addressbook_sync");

                // The three flags are overwritten on every element, so only the last element
                // decides them.
                for (int i = 0; i < dataUpdate.length(); i++) {

                    JSONObject s = dataUpdate.getJSONObject(i);

                    String broker = s.getString("personal_broker");
                    String merchant = s.getString("personal_merchant");
                    String shade_card = s.getString("trader_shade_card");

                    // Each flag ends true if the check returns true or, failing that, if the save
                    // returns true.
                    host.salesmanActive = host.preferences.isMerchantUnchangedSince(host.parseTimestamp(merchant));
                    if(!host.salesmanActive) {
                        host.salesmanActive = host.preferences.isMerchantDetailsUnchangedSince(host.parseTimestamp(merchant));
                    }

                    host.updateAvailable = host.preferences.isBrokerUnchangedSince(host.parseTimestamp(broker));
                    if(!host.updateAvailable) {
                        host.updateAvailable = host.preferences.isBrokerDetailsUnchangedSince(host.parseTimestamp(broker));
                    }

                    host.checkingUpdate = host.preferences.isShadeCardUnchangedSince(host.parseTimestamp(shade_card));
                    if(!host.checkingUpdate) {
                        host.checkingUpdate = host.preferences.isColourUnchangedSince(host.parseTimestamp(shade_card));
                    }


                }
                // The callback and toast fire only when at least one flag is true and a callback
                // is set.
                if(host.salesmanActive || host.updateAvailable || host.checkingUpdate) {
                    if (host.updateCallback != null) {
                        host.updateCallback.onFlagsChanged(host.salesmanActive, host.updateAvailable, host.checkingUpdate);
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
