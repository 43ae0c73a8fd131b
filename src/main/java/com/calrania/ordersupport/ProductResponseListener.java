/*
 * Upserts shade-card rows from a get_data response. The array keyed by the shade-card table name
 * is walked in order. Each element's ids become ints and its times epoch milliseconds before
 * insertShadeCard or updateShadeCard writes it. Any exception is logged and ends the walk, so
 * earlier elements stay written and later ones are skipped.
 */
package com.calrania.ordersupport;

import android.database.Cursor;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

class ProductResponseListener implements com.android.volley.Response.Listener<String> {
    final DataSyncTask syncTask;

    ProductResponseListener(DataSyncTask task) {
        syncTask = task;
    }

    @Override
    public void onResponse(String response) {
        if (response != null) {
            Log.d("_!ResProduct", (new StringBuilder()).append(" = ").append(response).toString());
            try {
                JSONObject respBody = new JSONObject(response);
                // JSONException here if the body lacks the array, before anything is written.
                JSONArray shadeCards = respBody.getJSONArray(syncTask.dbHelper.shadeCardTable);
                for (int i = 0; i < shadeCards.length(); i++) {
                    Cursor c = null;
                    JSONObject shadeCard = shadeCards.getJSONObject(i);
                    String shadeCardId = shadeCard.getString(syncTask.dbHelper.shadeCardId);
                    String traderId = shadeCard.getString(syncTask.dbHelper.shadeCardTraderId);
                    String qualityId = shadeCard.getString(syncTask.dbHelper.shadeCardQualityId);
                    String productName = shadeCard.getString(syncTask.dbHelper.shadeCardProductName);
                    String created = shadeCard.getString(syncTask.dbHelper.shadeCardCreated);
                    String modified = shadeCard.getString(syncTask.dbHelper.shadeCardModified);
                    // parseTimestamp reads GMT+05:30 wall time, so "1970-01-01 06:30:00" gives
                    // 3600000; bad text gives 0 rather than stopping the walk.
                    long createdDate = syncTask.parseTimestamp(created);
                    long modifiedDate = syncTask.parseTimestamp(modified);
                    // Non-numeric ids throw NumberFormatException and stop the walk.
                    int shadeCardIdInt = Integer.parseInt(shadeCardId);
                    int traderIdInt = Integer.parseInt(traderId);
                    int qualityIdInt = Integer.parseInt(qualityId);
                    // Whether any row with this id comes back decides between insert and update.
                    c = syncTask.dbHelper.getShadeCardById(shadeCardIdInt);
                    // On an empty cursor the position stays -1, so isBeforeFirst is true.
                    c.moveToFirst();
                    if (c.isBeforeFirst()) {
                        syncTask.dbHelper.insertShadeCard(shadeCardIdInt, traderIdInt, qualityIdInt, productName, createdDate, modifiedDate);
                    } else {
                        syncTask.dbHelper.updateShadeCard(shadeCardIdInt, traderIdInt, qualityIdInt, productName, createdDate, modifiedDate);
                    }
                    c.close();
                }
            } catch (Exception e) {
                // Failures are only logged under "_!Error"; the sync task is not told.
                e.printStackTrace();
                Log.d("_!Error", (new StringBuilder()).append(" = ").append(e).toString());
            }
        }
    }
}
