package com.calrania.ordersupport;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores one page of order rows. When all records are in, it calls fetchDataPageSync with page 1;
 * otherwise it calls fetchDataPageBatch with the next page.
 */
class FetchBrokerDetailsListener implements Response.Listener<String>{

    final OnlineFetchData fetchData;

    FetchBrokerDetailsListener(OnlineFetchData my_fetchData){
        fetchData = my_fetchData;
    }

    @Override
    public void onResponse(String response) {

        // A null body does nothing, and no further request is made.
        if( null != response ) {
            Log.d("_!Res"," = "+response);
            try {
                JSONObject jsonObject = new JSONObject(response);

                // Rows are looked up under dbHelper's own table and column names, so server keys
                // must match them exactly.
                JSONArray PRODUCTS = jsonObject.getJSONArray(fetchData.dbHelper.brokerDetailsTable);

                for (int i = 0; i < PRODUCTS.length(); i++) {

                    JSONObject c = PRODUCTS.getJSONObject(i);
                    String order_id = c.getString(fetchData.dbHelper.brokerDetailsId);
                    String trader_id = c.getString(fetchData.dbHelper.brokerDetailsBrokerId);
                    String order_code = c.getString(fetchData.dbHelper.brokerDetailsMobile1);
                    String merchant_name = c.getString(fetchData.dbHelper.brokerDetailsMobile2);
                    String merchant_contact = c.getString(fetchData.dbHelper.brokerDetailsLandline1);
                    String merchant_place = c.getString(fetchData.dbHelper.brokerDetailsLandline2);
                    String merchant_landmark = c.getString(fetchData.dbHelper.brokerDetailsEmail);
                    String merchant_address = c.getString(fetchData.dbHelper.brokerDetailsAddress);
                    String items_id = c.getString(fetchData.dbHelper.brokerDetailsStatus);
                    String fk_user_id = c.getString(fetchData.dbHelper.brokerDetailsDeleted);
                    String fk_pending_id = c.getString(fetchData.dbHelper.brokerDetailsLinked);
                    String pending_count = c.getString(fetchData.dbHelper.brokerDetailsBrokerRefId);
                    String date_time = c.getString(fetchData.dbHelper.brokerDetailsCreated);
                    String last_sales_date = c.getString(fetchData.dbHelper.brokerDetailsModified);
                    String remarks_status = c.getString(fetchData.dbHelper.brokerDetailsOtherContact);
                    long order_date = fetchData.parseDateToMillis(date_time);
                    long order_sales_date = fetchData.parseDateToMillis(last_sales_date);
                    // All six id and count fields must be plain integers; one bad value throws and
                    // abandons the rest of the page.
                    int order_id_num = Integer.parseInt(order_id);
                    int trader_id_num = Integer.parseInt(trader_id);
                    int items_id_num = Integer.parseInt(items_id);
                    int fk_user_id_num = Integer.parseInt(fk_user_id);
                    int fk_pending_id_num = Integer.parseInt(fk_pending_id);
                    int pending_count_num = Integer.parseInt(pending_count);

                    fetchData.dbHelper.insertBrokerDetails(order_id_num, trader_id_num, order_code, merchant_name, merchant_contact,
                            merchant_place, merchant_landmark, merchant_address, items_id_num, fk_user_id_num, fk_pending_id_num,
                            pending_count_num, order_date, order_sales_date, remarks_status);

                }

                // An empty table gives total_records 0 and no rows, so the counts are 0 and 0 and
                // the chain moves on at once.
                fetchData.counterA = Integer.parseInt(jsonObject.getString("total_records"));
                fetchData.counterB += PRODUCTS.length();

                if( fetchData.counterB >= fetchData.counterA || PRODUCTS.length() == 0 ) {

                    // Cleared before the next call so the following table counts from zero.
                    fetchData.counterA = 0;
                    fetchData.counterB = 0;
                    fetchData.page = 1;
                    fetchData.counterC = fetchData.counterC+1;

                    fetchData.fetchDataPageSync(fetchData.page);

                } else {

                    fetchData.page = fetchData.page+1;

                    fetchData.fetchDataPageBatch(fetchData.page);

                }


            } catch (Exception e) {
                // Nothing is retried after an error: the screen closes with a notice, and
                // first_time stays set, so the download runs again on the next start.
                e.printStackTrace();
                Log.d("_!Error"," = "+e);
                fetchData.stopWithNotice();
            }

        }

    }

}
