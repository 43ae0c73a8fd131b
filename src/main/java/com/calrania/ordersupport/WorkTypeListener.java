/*
 * Writes the server's work-type rows into the local database for DataSyncTask, reading each
 * element's fields by the helper's column names and converting ids, the deleted flag and
 * timestamps. Each row is inserted or updated by id, and a toast confirms the pass once every
 * element is stored.
 */
package com.calrania.ordersupport;

import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

class WorkTypeListener implements com.android.volley.Response.Listener<String> {
    final DataSyncTask host;

    WorkTypeListener(DataSyncTask host) {
        this.host = host;
    }

    @Override
    public void onResponse(String response) {
        if (response != null) {
            Log.d("_!ResProduct"," = " + response);

            try {

                JSONObject jsonObj = new JSONObject(response);


                // The array key and field keys are the helper's work-type column names, so the
                // response must use them.
                JSONArray workType = jsonObj.getJSONArray(host.dbHelper.workTypeTable);

                for (int i = 0; i < workType.length(); i++) {

                    JSONObject s = workType.getJSONObject(i);

                    String id = s.getString(host.dbHelper.workTypeId);
                    String userId = s.getString(host.dbHelper.workTypeUserId);
                    String name = s.getString(host.dbHelper.workTypeName);
                    String deleted = s.getString(host.dbHelper.workTypeDeleted);
                    String created = s.getString(host.dbHelper.workTypeCreated);
                    String modified = s.getString(host.dbHelper.workTypeModified);


                    long mCreated = host.parseTimestamp(created);
                    long mModified = host.parseTimestamp(modified);

                    // Non-numeric ids or flags throw here; the catch logs the error and ends the
                    // loop, leaving earlier rows stored.
                    int mWorkTypeId = Integer.parseInt(id);
                    int mWorkTypeUserId = Integer.parseInt(userId);
                    int mWorkTypeDeleted = Integer.parseInt(deleted);

                    // insert when no local row exists yet, otherwise update it
                    Cursor cursor = host.dbHelper.getWorkTypeById(mWorkTypeId);
                    // On an empty cursor moveToFirst fails and the position stays before the first
                    // row, so isBeforeFirst selects the insert.
                    cursor.moveToFirst();
                    if(cursor.isBeforeFirst()) {
                        host.dbHelper.insertWorkType(mWorkTypeId, mWorkTypeUserId, name, mWorkTypeDeleted, mCreated, mModified);
                    } else {
                        host.dbHelper.updateWorkType(mWorkTypeId, mWorkTypeUserId, name, mWorkTypeDeleted, mCreated, mModified);
                    }
                    cursor.close();
                }

                // The toast appears once after the loop, even for an empty array, and never when
                // an element has failed.
                Toast.makeText(host.context, "Work Type Updated!", Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d("_!Error"," = " + ex);
            }
        }
    }
}
