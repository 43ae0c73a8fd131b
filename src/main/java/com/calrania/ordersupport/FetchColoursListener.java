package com.calrania.ordersupport;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores one page of product rows. When all records are in, it calls fetchJobWorkTypes with page
 * 1; otherwise it calls fetchDataPageRefresh with the next page.
 */
class FetchColoursListener implements Response.Listener<String>{

    final OnlineFetchData fetchData;

    FetchColoursListener(OnlineFetchData my_fetchData){
        fetchData = my_fetchData;
    }

    @Override
    public void onResponse(String response) {

        if( null != response ) {
            Log.d("_!Res"," = "+response);
            try {
                JSONObject jsonObject = new JSONObject(response);

                // The array and field keys are the local table and column names from dbHelper.
                JSONArray PRODUCTS = jsonObject.getJSONArray(fetchData.dbHelper.colourTable);

                for (int i = 0; i < PRODUCTS.length(); i++) {

                    JSONObject c = PRODUCTS.getJSONObject(i);
                    String product_id = c.getString(fetchData.dbHelper.colourId);
                    String trader_id = c.getString(fetchData.dbHelper.colourShadeCardId);
                    String product_name = c.getString(fetchData.dbHelper.colourProductName);
                    String product_rate = c.getString(fetchData.dbHelper.colourRate);
                    String product_type = c.getString(fetchData.dbHelper.colourName);
                    String product_unit_one = c.getString(fetchData.dbHelper.colourLabNo);
                    String product_unit_one_display = c.getString(fetchData.dbHelper.colourHexcode);
                    String product_unit_two = c.getString(fetchData.dbHelper.colourRemark);
                    String product_unit_two_display = c.getString(fetchData.dbHelper.colourDeleted);
                    String date_time = c.getString(fetchData.dbHelper.colourCreated);
                    String date_edited = c.getString(fetchData.dbHelper.colourModified);
                    long product_date = fetchData.parseDateToMillis(date_time);
                    long product_edited_date = fetchData.parseDateToMillis(date_edited);
                    // Ids and product_unit_two_display must be integers. The rate may carry
                    // decimals, for example "12.5", because it goes through parseFloat.
                    int product_id_num = Integer.parseInt(product_id);
                    int trader_id_num = Integer.parseInt(trader_id);
                    int product_unit_two_display_num = Integer.parseInt(product_unit_two_display);
                    // A malformed number anywhere in a row throws and abandons the remaining rows
                    // of the page.
                    float product_rate_num = Float.parseFloat(product_rate);

                    fetchData.dbHelper.insertColour(product_id_num, trader_id_num, product_name, product_rate_num, product_type, product_unit_one,
                            product_unit_one_display, product_unit_two, product_unit_two_display_num, product_date, product_edited_date);

                }

                // With total_records 45 and per_page 20, pages add 20, 20 and 5. Reaching or
                // passing the total, or an empty page (the total can shrink while paging), ends
                // the table.
                fetchData.counterA = Integer.parseInt(jsonObject.getString("total_records"));
                fetchData.counterB += PRODUCTS.length();

                if( fetchData.counterB >= fetchData.counterA || PRODUCTS.length() == 0 ) {

                    // Cleared first because the next handler accumulates into these same fields.
                    fetchData.counterA = 0;
                    fetchData.counterB = 0;
                    fetchData.page = 1;
                    fetchData.counterC = fetchData.counterC+1;

                    fetchData.fetchJobWorkTypes(fetchData.page);

                } else {

                    fetchData.page = fetchData.page+1;

                    fetchData.fetchDataPageRefresh(fetchData.page);

                }



            } catch (Exception e) {
                // An error stops the chain, since no further page is requested: the screen closes
                // with a notice, and first_time stays set, so the download runs again on the next
                // start.
                e.printStackTrace();
                Log.d("_!Error"," = "+e);
                fetchData.stopWithNotice();
            }

        }

    }

}
