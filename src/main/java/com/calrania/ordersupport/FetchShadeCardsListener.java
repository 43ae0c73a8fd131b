package com.calrania.ordersupport;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores one page of item rows. When all records are in, it calls fetchDataPageRefresh with page
 * 1; otherwise it calls fetchDataPageSync with the next page.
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
                JSONArray PRODUCTS = jsonObject.getJSONArray(fetchData.dbHelper.shadeCardTable);

                for (int i = 0; i < PRODUCTS.length(); i++) {

                    JSONObject c = PRODUCTS.getJSONObject(i);
                    String item_id = c.getString(fetchData.dbHelper.shadeCardId);
                    String merchant_id = c.getString(fetchData.dbHelper.shadeCardTraderId);
                    String quantity = c.getString(fetchData.dbHelper.shadeCardQualityId);
                    String rate = c.getString(fetchData.dbHelper.shadeCardProductName);
                    String date_added = c.getString(fetchData.dbHelper.shadeCardCreated);
                    String date_time = c.getString(fetchData.dbHelper.shadeCardModified);
                    long item_added_date = fetchData.parseDateToMillis(date_added);
                    long item_date = fetchData.parseDateToMillis(date_time);
                    // rate stays a string. The three ids and quantities must be integers, or the
                    // page is dropped from that row on.
                    int item_id_num = Integer.parseInt(item_id);
                    int merchant_id_num = Integer.parseInt(merchant_id);
                    int quantity_num = Integer.parseInt(quantity);

                    fetchData.dbHelper.insertShadeCard(item_id_num, merchant_id_num, quantity_num,rate,item_added_date, item_date);

                }

                // With total_records 45 and per_page 20, counterB reads 20, 40, then 45, which
                // ends this table.
                fetchData.counterA = Integer.parseInt(jsonObject.getString("total_records"));
                fetchData.counterB += PRODUCTS.length();

                if( fetchData.counterB >= fetchData.counterA || PRODUCTS.length() == 0 ) {

                    // Must reset before the next call, which shares these counters.
                    fetchData.counterA = 0;
                    fetchData.counterB = 0;
                    fetchData.page = 1;
                    fetchData.counterC = fetchData.counterC+1;

                    fetchData.fetchDataPageRefresh(fetchData.page);

                } else {

                    fetchData.page = fetchData.page+1;

                    fetchData.fetchDataPageSync(fetchData.page);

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
