/*
 * Upserts broker rows from a get_data response. onResponse finds the array keyed by the broker
 * table name and turns each element's text fields into ints and epoch milliseconds. It then looks
 * the id up locally and inserts or updates. Any exception stops the pass after logging, leaving
 * rows already written in place.
 */
package com.calrania.ordersupport;

import android.database.Cursor;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

class BrokersResponseListener implements com.android.volley.Response.Listener<String> {
    final DataSyncTask syncTask;

    BrokersResponseListener(DataSyncTask task) {
        syncTask = task;
    }

    @Override
    public void onResponse(String response) {
        if (response != null) {
            Log.d("_!ResBroker", (new StringBuilder()).append(" = ").append(response).toString());
            try {
                JSONObject respBody = new JSONObject(response);
                // A body without this array throws JSONException before any row is touched.
                JSONArray brokers = respBody.getJSONArray(syncTask.dbHelper.brokerTable);
                for (int i = 0; i < brokers.length(); i++) {
                    Cursor c = null;
                    JSONObject broker = brokers.getJSONObject(i);
                    String brokerId = broker.getString(syncTask.dbHelper.brokerId);
                    String userId = broker.getString(syncTask.dbHelper.brokerUserId);
                    String name = broker.getString(syncTask.dbHelper.brokerName);
                    String status = broker.getString(syncTask.dbHelper.brokerStatus);
                    String deleted = broker.getString(syncTask.dbHelper.brokerDeleted);
                    String created = broker.getString(syncTask.dbHelper.brokerCreated);
                    String modified = broker.getString(syncTask.dbHelper.brokerModified);
                    // Dates parse at GMT+05:30, and unparseable text becomes 0 instead of stopping
                    // the loop; a non-numeric id or flag below throws NumberFormatException and
                    // ends it.
                    long createdDate = syncTask.parseTimestamp(created);
                    long modifiedDate = syncTask.parseTimestamp(modified);
                    int brokerIdInt = Integer.parseInt(brokerId);
                    int userIdInt = Integer.parseInt(userId);
                    int statusInt = Integer.parseInt(status);
                    int deletedInt = Integer.parseInt(deleted);
                    c = syncTask.dbHelper.getBrokerWithDetailsByBrokerId(brokerIdInt);
                    // An empty cursor keeps position -1 after moveToFirst, so isBeforeFirst marks
                    // a broker not yet stored; a match is overwritten with the server's values.
                    c.moveToFirst();
                    if (c.isBeforeFirst()) {
                        syncTask.dbHelper.insertBroker(brokerIdInt, userIdInt, name, statusInt, deletedInt, createdDate, modifiedDate);
                    } else {
                        syncTask.dbHelper.updateBroker(brokerIdInt, userIdInt, name, statusInt, deletedInt, createdDate, modifiedDate);
                    }
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("_!Error", (new StringBuilder()).append(" = ").append(e).toString());
            }
        }
    }
}
