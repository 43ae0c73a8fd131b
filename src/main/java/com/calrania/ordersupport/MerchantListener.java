/*
 * Writes the server's merchant rows into the local database for DataSyncTask. Each JSON element's
 * fields are read by the helper's merchant column names, and ids, status and the deleted flag are
 * converted to ints. The merchant is then looked up by id and inserted or updated. A bad element
 * is logged and ends the pass, with earlier merchants already stored.
 */
package com.calrania.ordersupport;

import android.database.Cursor;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

class MerchantListener implements com.android.volley.Response.Listener<String> {
    final DataSyncTask host;

    MerchantListener(DataSyncTask host) {
        this.host = host;
    }

    @Override
    public void onResponse(String response) {
        if (response != null) {
            Log.d("_!ResUpdateDatabase"," = " + response);

            try {

                JSONObject jsonObj = new JSONObject(response);


                // The array key and field keys are the helper's merchant column names, so the
                // response must use the same names.
                JSONArray merchant = jsonObj.getJSONArray(host.dbHelper.merchantTable);

                for (int i = 0; i < merchant.length(); i++) {

                    JSONObject s = merchant.getJSONObject(i);

                    String id = s.getString(host.dbHelper.merchantId);
                    String userId = s.getString(host.dbHelper.merchantUserId);
                    String groupName = s.getString(host.dbHelper.merchantGroupName);
                    String name = s.getString(host.dbHelper.merchantName);
                    String status = s.getString(host.dbHelper.merchantStatus);
                    String created = s.getString(host.dbHelper.merchantCreated);
                    String modified = s.getString(host.dbHelper.merchantModified);
                    String deleted = s.getString(host.dbHelper.merchantDeleted);
                    // The role column is read into type and stored as text without conversion.
                    String type = s.getString(host.dbHelper.merchantRole);


                    long mCreated = host.parseTimestamp(created);
                    long mModified = host.parseTimestamp(modified);

                    // These four fields must be integer strings; anything else throws, and the
                    // catch ends the loop.
                    int mMerchantId = Integer.parseInt(id);
                    int mMerchantUserId = Integer.parseInt(userId);
                    int mMerchantStatus = Integer.parseInt(status);
                    int mMerchantDeleted = Integer.parseInt(deleted);

                    // Logs each merchant's raw deleted value under the tag merchant.
                    Log.d("merchant", deleted);

                    // The lookup is by merchant id; a null cursor skips this merchant with neither
                    // an insert nor an update.
                    Cursor cursor = host.dbHelper.getMerchantWithDetailsByMerchantId(mMerchantId);
                    if(cursor != null) {
                        // An empty result leaves the cursor before the first row, which selects
                        // the insert; a found row is updated with the same nine values in the same
                        // order.
                        cursor.moveToFirst();
                        if (cursor.isBeforeFirst()) {
                            host.dbHelper.insertMerchant(
                                    mMerchantId,
                                    mMerchantUserId,
                                    groupName,
                                    name,
                                    mMerchantStatus,
                                    mCreated,
                                    mModified,
                                    mMerchantDeleted,
                                    type
                            );
                        } else {
                            host.dbHelper.updateMerchant(
                                    mMerchantId,
                                    mMerchantUserId,
                                    groupName,
                                    name,
                                    mMerchantStatus,
                                    mCreated,
                                    mModified,
                                    mMerchantDeleted,
                                    type
                            );
                        }
                        cursor.close();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d("_!Error"," = " + ex);
            }
        }
    }
}
