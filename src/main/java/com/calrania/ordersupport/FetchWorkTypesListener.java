package com.calrania.ordersupport;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the last table of the chain. When all its records are in, it clears "first_time" and
 * closes fetchData; otherwise it requests the next page.
 */
class FetchWorkTypesListener implements Response.Listener<String>{

    final OnlineFetchData fetchData;

    FetchWorkTypesListener(OnlineFetchData my_fetchData){
        fetchData = my_fetchData;
    }

    @Override
    public void onResponse(String response) {

        if( null != response ) {
            Log.d("_!Res"," = "+response);
            try {
                JSONObject jsonObject = new JSONObject(response);

                // Keys are dbHelper's local table and column names.
                JSONArray PRODUCTS = jsonObject.getJSONArray(fetchData.dbHelper.workTypeTable);

                for (int i = 0; i < PRODUCTS.length(); i++) {

                    JSONObject c = PRODUCTS.getJSONObject(i);
                    String detail_id = c.getString(fetchData.dbHelper.workTypeId);
                    String product_id = c.getString(fetchData.dbHelper.workTypeUserId);
                    String type_name = c.getString(fetchData.dbHelper.workTypeName);
                    String fk_user_id = c.getString(fetchData.dbHelper.workTypeDeleted);
                    String date_added = c.getString(fetchData.dbHelper.workTypeCreated);
                    String date_edited = c.getString(fetchData.dbHelper.workTypeModified);

                    long sync_date_added = fetchData.parseDateToMillis(date_added);
                    long sync_date_edited = fetchData.parseDateToMillis(date_edited);

                    // The three ids must be integers; a bad value throws and drops the rest of the
                    // page.
                    int detail_id_num = Integer.parseInt(detail_id);
                    int product_id_num = Integer.parseInt(product_id);
                    int fk_user_id_num = Integer.parseInt(fk_user_id);

                    fetchData.dbHelper.insertWorkType(detail_id_num,product_id_num,type_name,fk_user_id_num,sync_date_added,sync_date_edited);

                }

                // With total_records 45 and per_page 20, the third page brings counterB to 45 and
                // finishes.
                fetchData.counterA = Integer.parseInt(jsonObject.getString("total_records"));
                fetchData.counterB += PRODUCTS.length();

                if( fetchData.counterB >= fetchData.counterA || PRODUCTS.length() == 0 ) {

                    fetchData.counterA = 0;
                    fetchData.counterB = 0;
                    fetchData.page = 1;
                    fetchData.counterC = fetchData.counterC+1;

                    // first_time is cleared only here, after every table has completed. Any
                    // earlier failure leaves it unchanged.
                    fetchData.onlineEditor.putBoolean("first_time",false);
                    // commit writes synchronously, so the flag is stored before finish runs.
                    fetchData.onlineEditor.commit();

                    fetchData.finish();

                } else {

                    fetchData.page = fetchData.page+1;

                    fetchData.fetchJobWorkTypes(fetchData.page);

                }


            } catch (Exception e) {
                // An error leaves first_time unchanged and requests nothing more: the screen closes
                // with a notice, and the download runs again on the next start.
                e.printStackTrace();
                Log.d("_!Error"," = "+e);
                fetchData.stopWithNotice();
            }

        }

    }

}
