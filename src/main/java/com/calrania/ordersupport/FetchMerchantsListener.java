package com.calrania.ordersupport;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores one page of merchant rows, then either requests the next page or, once all records are
 * in, calls fetchDataPageRetry with page 1.
 */
class FetchMerchantsListener implements Response.Listener<String>{

    final OnlineFetchData fetchData;

    FetchMerchantsListener(OnlineFetchData my_fetchData){
        fetchData = my_fetchData;
    }

    @Override
    public void onResponse(String response) {

        if( null != response ) {
            Log.d("_!ResMerchantPersonal"," = "+response);
            try {
                JSONObject jsonObject = new JSONObject(response);

                // The array key and every row key are dbHelper's local table and column names, so
                // the server must use the same names.
                JSONArray PRODUCTS = jsonObject.getJSONArray(fetchData.dbHelper.merchantTable);

                for (int i = 0; i < PRODUCTS.length(); i++) {

                    JSONObject c = PRODUCTS.getJSONObject(i);
                    String merchant_id = c.getString(fetchData.dbHelper.merchantId);
                    String trader_id = c.getString(fetchData.dbHelper.merchantUserId);
                    String trader_name = c.getString(fetchData.dbHelper.merchantGroupName);
                    String merchant_landmark = c.getString(fetchData.dbHelper.merchantName);
                    String fk_user_id = c.getString(fetchData.dbHelper.merchantStatus);
                    String date_time = c.getString(fetchData.dbHelper.merchantCreated);
                    String last_sales_time = c.getString(fetchData.dbHelper.merchantModified);
                    String credit_days = c.getString(fetchData.dbHelper.merchantDeleted);
                    String expire_days = c.getString(fetchData.dbHelper.merchantRole);
                    long merchant_date = fetchData.parseDateToMillis(date_time);
                    long merchant_sales_date = fetchData.parseDateToMillis(last_sales_time);
                    // A non-integer such as "" or "3.5" throws here and drops the rest of the
                    // page; rows already inserted stay.
                    int merchant_id_num = Integer.parseInt(merchant_id);
                    int trader_id_num = Integer.parseInt(trader_id);
                    int fk_user_id_num = Integer.parseInt(fk_user_id);
                    int credit_days_num = Integer.parseInt(credit_days);

                    fetchData.dbHelper.insertMerchant(merchant_id_num, trader_id_num, trader_name, merchant_landmark,
                            fk_user_id_num, merchant_date, merchant_sales_date, credit_days_num, expire_days);

                }

                // With total_records 45 and per_page 20, counterB goes 20, 40, 45. Reaching or
                // passing the total, or an empty page (the total can shrink while paging), moves
                // on.
                fetchData.counterA = Integer.parseInt(jsonObject.getString("total_records"));
                fetchData.counterB += PRODUCTS.length();

                if( fetchData.counterB >= fetchData.counterA || PRODUCTS.length() == 0 ) {

                    // Reset before the next call because the next handler adds its rows to these
                    // same counters.
                    fetchData.counterA = 0;
                    fetchData.counterB = 0;
                    fetchData.page = 1;
                    fetchData.counterC = fetchData.counterC+1;

                    fetchData.fetchDataPageRetry(fetchData.page);

                } else {

                    fetchData.page = fetchData.page+1;

                    fetchData.fetchDataPage(fetchData.page);

                }


            } catch (Exception e) {
                // Nothing further is requested after an error: the screen closes with a notice, and
                // first_time stays set, so the download runs again on the next start.
                e.printStackTrace();
                Log.d("_!Error"," = "+e);
                fetchData.stopWithNotice();
            }

        }

    }

}
