/*
 * Upserts colour rows from a get_data response into the colour table. Each array element has its
 * text fields converted: ids and the deleted flag to int, rate to float, and created and modified
 * to epoch milliseconds. It is then inserted or updated depending on whether getColourById finds
 * it. An exception at any element is logged and abandons the remaining elements.
 */
package com.calrania.ordersupport;

import android.database.Cursor;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

class ColorResponseListener implements com.android.volley.Response.Listener<String> {
    final DataSyncTask syncTask;

    ColorResponseListener(DataSyncTask task) {
        syncTask = task;
    }

    @Override
    public void onResponse(String response) {
        if (response != null) {
            Log.d("_!ResColor", (new StringBuilder()).append(" = ").append(response).toString());
            try {
                JSONObject respBody = new JSONObject(response);
                // The array is keyed by the colour table name; without it JSONException is thrown
                // and nothing is stored.
                JSONArray colours = respBody.getJSONArray(syncTask.dbHelper.colourTable);
                for (int i = 0; i < colours.length(); i++) {
                    Cursor c = null;
                    JSONObject colour = colours.getJSONObject(i);
                    String colourId = colour.getString(syncTask.dbHelper.colourId);
                    String shadeCardId = colour.getString(syncTask.dbHelper.colourShadeCardId);
                    String productName = colour.getString(syncTask.dbHelper.colourProductName);
                    String rate = colour.getString(syncTask.dbHelper.colourRate);
                    String name = colour.getString(syncTask.dbHelper.colourName);
                    String labNo = colour.getString(syncTask.dbHelper.colourLabNo);
                    String hexcode = colour.getString(syncTask.dbHelper.colourHexcode);
                    String remark = colour.getString(syncTask.dbHelper.colourRemark);
                    String deleted = colour.getString(syncTask.dbHelper.colourDeleted);
                    String created = colour.getString(syncTask.dbHelper.colourCreated);
                    String modified = colour.getString(syncTask.dbHelper.colourModified);
                    // Times are read as GMT+05:30; text that fails to parse gives 0 rather than an
                    // exception.
                    long createdDate = syncTask.parseTimestamp(created);
                    long modifiedDate = syncTask.parseTimestamp(modified);
                    int colourIdInt = Integer.parseInt(colourId);
                    int shadeCardIdInt = Integer.parseInt(shadeCardId);
                    int deletedInt = Integer.parseInt(deleted);
                    // Rate arrives as text, e.g. "12.50" becomes 12.5f; "null" or an empty string
                    // throws NumberFormatException and ends the pass.
                    float rateFloat = Float.parseFloat(rate);
                    c = syncTask.dbHelper.getColourById(colourIdInt);
                    // moveToFirst on an empty cursor leaves it before the first row, which
                    // isBeforeFirst detects as a colour not yet stored.
                    c.moveToFirst();
                    if (c.isBeforeFirst()) {
                        syncTask.dbHelper.insertColour(colourIdInt, shadeCardIdInt, productName, rateFloat, name, labNo, hexcode, remark, deletedInt, createdDate, modifiedDate);
                    } else {
                        syncTask.dbHelper.updateColour(colourIdInt, shadeCardIdInt, productName, rateFloat, name, labNo, hexcode, remark, deletedInt, createdDate, modifiedDate);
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
