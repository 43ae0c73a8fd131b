/*
 * Upserts broker-detail rows from a get_data response into the local broker-details table.
 * onResponse reads the array keyed by the table name. For each element it converts ids, status and
 * flags to int and the created and modified text to epoch milliseconds, then inserts or updates by
 * detail id. Any exception is logged and ends the pass: rows already written stay, and later
 * elements are skipped.
 */
package com.calrania.ordersupport;

import android.database.Cursor;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

class BrokerDetailsResponseListener implements com.android.volley.Response.Listener<String> {
    final DataSyncTask syncTask;

    BrokerDetailsResponseListener(DataSyncTask task) {
        syncTask = task;
    }

    @Override
    public void onResponse(String response) {
        if (response != null) {
            Log.d("_!ResBrokerDetail", (new StringBuilder()).append(" = ").append(response).toString());
            try {
                JSONObject respBody = new JSONObject(response);
                // A body without this array throws JSONException before any row is written.
                JSONArray brokerDetails = respBody.getJSONArray(syncTask.dbHelper.brokerDetailsTable);
                for (int i = 0; i < brokerDetails.length(); i++) {
                    Cursor c = null;
                    JSONObject details = brokerDetails.getJSONObject(i);
                    // Each field is read with getString, so every key must be present; a JSON
                    // number comes back as its text, ready for parseInt below.
                    String brokerDetailsId = details.getString(syncTask.dbHelper.brokerDetailsId);
                    String brokerId = details.getString(syncTask.dbHelper.brokerDetailsBrokerId);
                    String mobile1 = details.getString(syncTask.dbHelper.brokerDetailsMobile1);
                    String mobile2 = details.getString(syncTask.dbHelper.brokerDetailsMobile2);
                    String landline1 = details.getString(syncTask.dbHelper.brokerDetailsLandline1);
                    String landline2 = details.getString(syncTask.dbHelper.brokerDetailsLandline2);
                    String email = details.getString(syncTask.dbHelper.brokerDetailsEmail);
                    String address = details.getString(syncTask.dbHelper.brokerDetailsAddress);
                    String status = details.getString(syncTask.dbHelper.brokerDetailsStatus);
                    String deleted = details.getString(syncTask.dbHelper.brokerDetailsDeleted);
                    String linked = details.getString(syncTask.dbHelper.brokerDetailsLinked);
                    String brokerRefId = details.getString(syncTask.dbHelper.brokerDetailsBrokerRefId);
                    String created = details.getString(syncTask.dbHelper.brokerDetailsCreated);
                    String modified = details.getString(syncTask.dbHelper.brokerDetailsModified);
                    String otherContact = details.getString(syncTask.dbHelper.brokerDetailsOtherContact);
                    // Read as GMT+05:30 wall time; text that fails to parse becomes 0 instead of
                    // stopping the loop.
                    long createdDate = syncTask.parseTimestamp(created);
                    long modifiedDate = syncTask.parseTimestamp(modified);
                    // A non-numeric id, status, flag or ref id, including the text "null" that
                    // getString gives for a JSON null, throws NumberFormatException and ends the
                    // pass.
                    int brokerDetailsIdInt = Integer.parseInt(brokerDetailsId);
                    int brokerIdInt = Integer.parseInt(brokerId);
                    int statusInt = Integer.parseInt(status);
                    int deletedInt = Integer.parseInt(deleted);
                    int linkedInt = Integer.parseInt(linked);
                    int brokerRefIdInt = Integer.parseInt(brokerRefId);
                    c = syncTask.dbHelper.getBrokerWithDetailsByDetailsId(brokerDetailsIdInt);
                    // moveToFirst on an empty cursor leaves it at position -1, so isBeforeFirst is
                    // true only when no local row has this detail id; then the row is inserted,
                    // otherwise updated.
                    c.moveToFirst();
                    if (c.isBeforeFirst()) {
                        syncTask.dbHelper.insertBrokerDetails(brokerDetailsIdInt, brokerIdInt, mobile1, mobile2, landline1, landline2, email, address, statusInt, deletedInt, linkedInt, brokerRefIdInt, createdDate, modifiedDate, otherContact);
                    } else {
                        syncTask.dbHelper.updateBrokerDetails(brokerDetailsIdInt, brokerIdInt, mobile1, mobile2, landline1, landline2, email, address, statusInt, deletedInt, linkedInt, brokerRefIdInt, createdDate, modifiedDate, otherContact);
                    }
                    c.close();
                }
            } catch (Exception e) {
                // Errors are only logged under "_!Error"; nothing is reported back to the sync
                // task.
                e.printStackTrace();
                Log.d("_!Error", (new StringBuilder()).append(" = ").append(e).toString());
            }
        }
    }
}
