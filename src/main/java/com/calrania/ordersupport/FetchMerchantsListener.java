package com.calrania.ordersupport;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores one page of merchant rows, then either requests the next page or, once all records are
 * in, calls fetchMerchantDetailsPage with page 1.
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
                JSONArray merchants = jsonObject.getJSONArray(fetchData.dbHelper.merchantTable);

                for (int i = 0; i < merchants.length(); i++) {

                    JSONObject row = merchants.getJSONObject(i);
                    String id = row.getString(fetchData.dbHelper.merchantId);
                    String userId = row.getString(fetchData.dbHelper.merchantUserId);
                    String groupName = row.getString(fetchData.dbHelper.merchantGroupName);
                    String name = row.getString(fetchData.dbHelper.merchantName);
                    String status = row.getString(fetchData.dbHelper.merchantStatus);
                    String created = row.getString(fetchData.dbHelper.merchantCreated);
                    String modified = row.getString(fetchData.dbHelper.merchantModified);
                    String deleted = row.getString(fetchData.dbHelper.merchantDeleted);
                    String role = row.getString(fetchData.dbHelper.merchantRole);
                    long createdMillis = fetchData.parseDateToMillis(created);
                    long modifiedMillis = fetchData.parseDateToMillis(modified);
                    // A non-integer such as "" or "3.5" throws here and drops the rest of the
                    // page; rows already inserted stay.
                    int idValue = Integer.parseInt(id);
                    int userIdValue = Integer.parseInt(userId);
                    int statusValue = Integer.parseInt(status);
                    int deletedValue = Integer.parseInt(deleted);

                    fetchData.dbHelper.insertMerchant(idValue, userIdValue, groupName, name,
                            statusValue, createdMillis, modifiedMillis, deletedValue, role);

                }

                // With total_records 45 and per_page 20, receivedRecords goes 20, 40, 45. Reaching or
                // passing the total, or an empty page (the total can shrink while paging), moves
                // on.
                fetchData.totalRecords = Integer.parseInt(jsonObject.getString("total_records"));
                fetchData.receivedRecords += merchants.length();

                if( fetchData.receivedRecords >= fetchData.totalRecords || merchants.length() == 0 ) {

                    // Reset before the next call because the next handler adds its rows to these
                    // same counters.
                    fetchData.totalRecords = 0;
                    fetchData.receivedRecords = 0;
                    fetchData.page = 1;
                    fetchData.tablesDone = fetchData.tablesDone+1;

                    fetchData.fetchMerchantDetailsPage(fetchData.page);

                } else {

                    fetchData.page = fetchData.page+1;

                    fetchData.fetchMerchantsPage(fetchData.page);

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
