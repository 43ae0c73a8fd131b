/*
 * Stores pages of work types, the last table of the download chain. While rows remain, it requests
 * the next page; once all records are in, it clears first_time in the online preferences, commits
 * that and closes the screen. Paging state is shared on OnlineFetchData with the other table
 * listeners, and any failure goes to stopWithNotice instead.
 */
package com.calrania.ordersupport;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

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

                // The rows sit under a key equal to the local work type table name, matching the
                // table_name the request sent.
                JSONArray workTypes = jsonObject.getJSONArray(fetchData.dbHelper.workTypeTable);

                for (int i = 0; i < workTypes.length(); i++) {

                    JSONObject row = workTypes.getJSONObject(i);
                    String id = row.getString(fetchData.dbHelper.workTypeId);
                    String userId = row.getString(fetchData.dbHelper.workTypeUserId);
                    String name = row.getString(fetchData.dbHelper.workTypeName);
                    String deleted = row.getString(fetchData.dbHelper.workTypeDeleted);
                    String created = row.getString(fetchData.dbHelper.workTypeCreated);
                    String modified = row.getString(fetchData.dbHelper.workTypeModified);

                    long createdMillis = fetchData.parseDateToMillis(created);
                    long modifiedMillis = fetchData.parseDateToMillis(modified);

                    int idValue = Integer.parseInt(id);
                    int userIdValue = Integer.parseInt(userId);
                    int deletedValue = Integer.parseInt(deleted);

                    fetchData.dbHelper.insertWorkType(idValue,userIdValue,name,deletedValue,createdMillis,modifiedMillis);

                }

                // With total_records 45 and per_page 20, the third page brings receivedRecords to 45 and
                // finishes.
                fetchData.totalRecords = Integer.parseInt(jsonObject.getString("total_records"));
                fetchData.receivedRecords += workTypes.length();

                // An empty page also counts as the end, so paging stops even when the server
                // returns fewer rows than it announced.
                if( fetchData.receivedRecords >= fetchData.totalRecords || workTypes.length() == 0 ) {

                    // The counters are zeroed even though no table follows, which leaves
                    // OnlineFetchData in its starting paging state.
                    fetchData.totalRecords = 0;
                    fetchData.receivedRecords = 0;
                    fetchData.page = 1;
                    fetchData.tablesDone = fetchData.tablesDone+1;

                    // first_time is cleared only here, after the last table, so a failure in any
                    // earlier table leaves it set.
                    fetchData.onlineEditor.putBoolean("first_time",false);
                    // commit writes synchronously, so the flag is stored before finish closes the
                    // screen; its boolean result is not checked.
                    fetchData.onlineEditor.commit();

                    // This success path closes the screen directly rather than through
                    // stopWithNotice.
                    fetchData.finish();

                } else {

                    // The page is advanced before the call because the new request keeps the
                    // number it is given.
                    fetchData.page = fetchData.page+1;

                    fetchData.fetchWorkTypesPage(fetchData.page);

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
