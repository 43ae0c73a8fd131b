package com.calrania.ordersupport;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores one page of colour rows. When all records are in, it calls fetchWorkTypesPage with page
 * 1; otherwise it calls fetchColoursPage with the next page.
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
                JSONArray colours = jsonObject.getJSONArray(fetchData.dbHelper.colourTable);

                for (int i = 0; i < colours.length(); i++) {

                    JSONObject row = colours.getJSONObject(i);
                    String id = row.getString(fetchData.dbHelper.colourId);
                    String shadeCardId = row.getString(fetchData.dbHelper.colourShadeCardId);
                    String productName = row.getString(fetchData.dbHelper.colourProductName);
                    String rate = row.getString(fetchData.dbHelper.colourRate);
                    String colourName = row.getString(fetchData.dbHelper.colourName);
                    String labNo = row.getString(fetchData.dbHelper.colourLabNo);
                    String hexcode = row.getString(fetchData.dbHelper.colourHexcode);
                    String remark = row.getString(fetchData.dbHelper.colourRemark);
                    String deleted = row.getString(fetchData.dbHelper.colourDeleted);
                    String created = row.getString(fetchData.dbHelper.colourCreated);
                    String modified = row.getString(fetchData.dbHelper.colourModified);
                    long createdMillis = fetchData.parseDateToMillis(created);
                    long modifiedMillis = fetchData.parseDateToMillis(modified);
                    // Ids and deleted must be integers. The rate may carry
                    // decimals, for example "12.5", because it goes through parseFloat.
                    int idValue = Integer.parseInt(id);
                    int shadeCardIdValue = Integer.parseInt(shadeCardId);
                    int deletedValue = Integer.parseInt(deleted);
                    // A malformed number anywhere in a row throws and abandons the remaining rows
                    // of the page.
                    float rateValue = Float.parseFloat(rate);

                    fetchData.dbHelper.insertColour(idValue, shadeCardIdValue, productName, rateValue, colourName, labNo,
                            hexcode, remark, deletedValue, createdMillis, modifiedMillis);

                }

                // With total_records 45 and per_page 20, pages add 20, 20 and 5. Reaching or
                // passing the total, or an empty page (the total can shrink while paging), ends
                // the table.
                fetchData.totalRecords = Integer.parseInt(jsonObject.getString("total_records"));
                fetchData.receivedRecords += colours.length();

                if( fetchData.receivedRecords >= fetchData.totalRecords || colours.length() == 0 ) {

                    // Cleared first because the next handler accumulates into these same fields.
                    fetchData.totalRecords = 0;
                    fetchData.receivedRecords = 0;
                    fetchData.page = 1;
                    fetchData.tablesDone = fetchData.tablesDone+1;

                    fetchData.fetchWorkTypesPage(fetchData.page);

                } else {

                    fetchData.page = fetchData.page+1;

                    fetchData.fetchColoursPage(fetchData.page);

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
