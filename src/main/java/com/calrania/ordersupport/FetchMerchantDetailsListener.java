package com.calrania.ordersupport;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores one page of full records. When all records are in, it calls fetchDataPageAlt with page 1;
 * otherwise it calls fetchDataPageRetry with the next page.
 */
class FetchMerchantDetailsListener implements Response.Listener<String>{

    final OnlineFetchData fetchData;

    FetchMerchantDetailsListener(OnlineFetchData my_fetchData){
        fetchData = my_fetchData;
    }

    @Override
    public void onResponse(String response) {

        if( null != response ) {
            Log.d("_!Res"," = "+response);
            try {
                JSONObject jsonObject = new JSONObject(response);

                // Array and field keys are dbHelper's local names; a missing key throws before any
                // insert for that row.
                JSONArray PRODUCTS = jsonObject.getJSONArray(fetchData.dbHelper.merchantDetailsTable);

                for (int i = 0; i < PRODUCTS.length(); i++) {

                    JSONObject c = PRODUCTS.getJSONObject(i);
                    String rec_id = c.getString(fetchData.dbHelper.detailsId);
                    String trader_id = c.getString(fetchData.dbHelper.detailsMerchantId);
                    String merchant_id = c.getString(fetchData.dbHelper.detailsBrokerId);
                    String order_code = c.getString(fetchData.dbHelper.detailsCompanyName);
                    String merchant_name = c.getString(fetchData.dbHelper.detailsMobile1);
                    String merchant_landmark = c.getString(fetchData.dbHelper.detailsMobile2);
                    String merchant_address1 = c.getString(fetchData.dbHelper.detailsLandline1);
                    String merchant_address2 = c.getString(fetchData.dbHelper.detailsLandline2);
                    String merchant_address3 = c.getString(fetchData.dbHelper.detailsEmail);
                    String merchant_gst = c.getString(fetchData.dbHelper.detailsAddress);
                    String cell_no = c.getString(fetchData.dbHelper.detailsBillingName);
                    String merchant_place = c.getString(fetchData.dbHelper.detailsBillingAddress);
                    String product_id = c.getString(fetchData.dbHelper.detailsBillingStateId);
                    String variant_id = c.getString(fetchData.dbHelper.detailsBillingCityId);
                    String variant_value = c.getString(fetchData.dbHelper.detailsShippingAddress);
                    String product_rate = c.getString(fetchData.dbHelper.detailsStatus);
                    String product_name = c.getString(fetchData.dbHelper.detailsTransport);
                    String quantity = c.getString(fetchData.dbHelper.detailsDays);
                    String unit_rate = c.getString(fetchData.dbHelper.detailsLess);
                    String item_id = c.getString(fetchData.dbHelper.detailsDeleted);
                    String fk_user_id = c.getString(fetchData.dbHelper.detailsLinked);
                    String fk_pending_id = c.getString(fetchData.dbHelper.detailsMerchantRefId);
                    String date_time = c.getString(fetchData.dbHelper.detailsCreated);
                    String last_sales_date = c.getString(fetchData.dbHelper.detailsModified);
                    String remarks_status = c.getString(fetchData.dbHelper.detailsOtherContact);
                    String full_date_time = c.getString(fetchData.dbHelper.detailsGstNo);
                    // Stays empty unless the length check below matches.
                    String full_time = "";

                    // a 15-character date-time carries its time part from index 11 on
                    if (full_date_time.length() == 15) {
                        // For a 15-character value this keeps the last 4 characters. Any other
                        // length, shorter or longer, leaves full_time empty.
                        full_time = full_date_time.substring(11);
                    }

                    long invoice_date = fetchData.parseDateToMillis(date_time);
                    long invoice_sales_date = fetchData.parseDateToMillis(last_sales_date);

                    // Eleven fields must parse as numbers; any failure abandons this row and the
                    // rest of the page.
                    int rec_id_num = Integer.parseInt(rec_id);
                    int trader_id_num = Integer.parseInt(trader_id);
                    int merchant_id_num = Integer.parseInt(merchant_id);
                    int quantity_num = Integer.parseInt(quantity);
                    float unit_rate_num = Float.parseFloat(unit_rate);
                    // product_rate goes through parseInt, so it must be a whole number: "12.50"
                    // throws here, while unit_rate above accepts it.
                    int product_rate_num = Integer.parseInt(product_rate);
                    int fk_user_id_num = Integer.parseInt(fk_user_id);
                    int fk_pending_id_num = Integer.parseInt(fk_pending_id);
                    int var_id_num = Integer.parseInt(variant_id);
                    int product_id_num = Integer.parseInt(product_id);
                    int item_id_num = Integer.parseInt(item_id);

                    // Both the raw full_date_time and the extracted full_time are stored.
                    fetchData.dbHelper.insertMerchantDetails(rec_id_num, trader_id_num, merchant_id_num, order_code, merchant_name, merchant_landmark, merchant_address1,
                            merchant_address2, merchant_address3, merchant_gst, cell_no, merchant_place, product_id_num, var_id_num, variant_value, product_rate_num, product_name,
                            quantity_num, unit_rate_num, item_id_num, fk_user_id_num, fk_pending_id_num, invoice_date, invoice_sales_date, remarks_status, full_date_time, full_time);

                }

                // With total_records 45 and per_page 20, counterB runs 20, 40, 45. Reaching or
                // passing the total, or an empty page (the total can shrink while paging), moves
                // the chain on.
                fetchData.counterA = Integer.parseInt(jsonObject.getString("total_records"));
                fetchData.counterB += PRODUCTS.length();

                if( fetchData.counterB >= fetchData.counterA || PRODUCTS.length() == 0 ) {

                    // Reset before the next call, because the next table's handler shares these
                    // counters and page.
                    fetchData.counterA = 0;
                    fetchData.counterB = 0;
                    fetchData.page = 1;
                    fetchData.counterC = fetchData.counterC+1;

                    fetchData.fetchDataPageAlt(fetchData.page);

                } else {

                    // page is bumped before the call, so the request asks for the following page.
                    fetchData.page = fetchData.page+1;

                    fetchData.fetchDataPageRetry(fetchData.page);

                }


            } catch (Exception e) {
                // No further page is requested after an error: the screen closes with a notice, and
                // first_time stays set, so the download runs again on the next start.
                e.printStackTrace();
                Log.d("_!Error"," = "+e);
                fetchData.stopWithNotice();
            }

        }

    }

}
