package com.calrania.ordersupport;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores one page of shade cards. When all records are in, it calls fetchColoursPage with page
 * 1; otherwise it calls fetchShadeCardsPage with the next page.
 */
class FetchShadeCardsListener implements Response.Listener<String>{

    final OnlineFetchData fetchData;

    FetchShadeCardsListener(OnlineFetchData my_fetchData){
        fetchData = my_fetchData;
    }

    @Override
    public void onResponse(String response) {

        if( null != response ) {
            Log.d("_!Res"," = "+response);
            try {
                JSONObject jsonObject = new JSONObject(response);

                // Array and row keys come from dbHelper, so the server must use the local names.
                JSONArray shadeCards = jsonObject.getJSONArray(fetchData.dbHelper.shadeCardTable);

                for (int i = 0; i < shadeCards.length(); i++) {

                    JSONObject row = shadeCards.getJSONObject(i);
                    String id = row.getString(fetchData.dbHelper.shadeCardId);
                    String traderId = row.getString(fetchData.dbHelper.shadeCardTraderId);
                    String qualityId = row.getString(fetchData.dbHelper.shadeCardQualityId);
                    String productName = row.getString(fetchData.dbHelper.shadeCardProductName);
                    String created = row.getString(fetchData.dbHelper.shadeCardCreated);
                    String modified = row.getString(fetchData.dbHelper.shadeCardModified);
                    long createdMillis = fetchData.parseDateToMillis(created);
                    long modifiedMillis = fetchData.parseDateToMillis(modified);
                    // productName stays a string. The three ids must be integers, or the
                    // page is dropped from that row on.
                    int idValue = Integer.parseInt(id);
                    int traderIdValue = Integer.parseInt(traderId);
                    int qualityIdValue = Integer.parseInt(qualityId);

                    fetchData.dbHelper.insertShadeCard(idValue, traderIdValue, qualityIdValue,productName,createdMillis, modifiedMillis);

                }

                // With total_records 45 and per_page 20, receivedRecords reads 20, 40, then 45, which
                // ends this table.
                fetchData.totalRecords = Integer.parseInt(jsonObject.getString("total_records"));
                fetchData.receivedRecords += shadeCards.length();

                if( fetchData.receivedRecords >= fetchData.totalRecords || shadeCards.length() == 0 ) {

                    // Must reset before the next call, which shares these counters.
                    fetchData.totalRecords = 0;
                    fetchData.receivedRecords = 0;
                    fetchData.page = 1;
                    fetchData.tablesDone = fetchData.tablesDone+1;

                    fetchData.fetchColoursPage(fetchData.page);

                } else {

                    fetchData.page = fetchData.page+1;

                    fetchData.fetchShadeCardsPage(fetchData.page);

                }

            } catch (Exception e) {
                // After an error nothing further is requested: the screen closes with a notice, and
                // first_time stays set, so the download runs again on the next start.
                e.printStackTrace();
                Log.d("_!Error"," = "+e);
                fetchData.stopWithNotice();
            }

        }

    }

}
