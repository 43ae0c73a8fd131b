/*
 * Turns one JSON page of broker details into local rows and drives paging through counters kept on
 * the shared OnlineFetchData: page, totalRecords, receivedRecords and tablesDone. Each successful
 * response issues at most one further request: either the next page of this table, or page 1 of
 * the shade card table after the counters are reset. Any parse or insert failure ends the whole
 * sync through stopWithNotice.
 */
package com.calrania.ordersupport;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores one page of broker details. When all records are in, it calls fetchShadeCardsPage with page 1;
 * otherwise it calls fetchBrokerDetailsPage with the next page.
 */
class FetchBrokerDetailsListener implements Response.Listener<String>{

    /**
     * Shared with every other request and listener of the sync; the paging counters live there
     * rather than here, so they carry over from one response to the next.
     */
    final OnlineFetchData fetchData;

    FetchBrokerDetailsListener(OnlineFetchData my_fetchData){
        fetchData = my_fetchData;
    }

    @Override
    public void onResponse(String response) {

        if( null != response ) {
            Log.d("_!Res"," = "+response);
            try {
                // A body that is not a JSON object throws here and goes straight to the catch
                // below.
                JSONObject jsonObject = new JSONObject(response);

                // The rows sit under a key equal to the local table name, the same string the
                // request sends as table_name.
                JSONArray brokerDetails = jsonObject.getJSONArray(fetchData.dbHelper.brokerDetailsTable);

                for (int i = 0; i < brokerDetails.length(); i++) {

                    JSONObject row = brokerDetails.getJSONObject(i);
                    // getString throws if a key is missing and turns numbers into text, so a JSON
                    // id of 7 arrives as "7" for the parseInt calls below.
                    String id = row.getString(fetchData.dbHelper.brokerDetailsId);
                    String brokerId = row.getString(fetchData.dbHelper.brokerDetailsBrokerId);
                    String mobile1 = row.getString(fetchData.dbHelper.brokerDetailsMobile1);
                    String mobile2 = row.getString(fetchData.dbHelper.brokerDetailsMobile2);
                    String landline1 = row.getString(fetchData.dbHelper.brokerDetailsLandline1);
                    String landline2 = row.getString(fetchData.dbHelper.brokerDetailsLandline2);
                    String email = row.getString(fetchData.dbHelper.brokerDetailsEmail);
                    String address = row.getString(fetchData.dbHelper.brokerDetailsAddress);
                    String status = row.getString(fetchData.dbHelper.brokerDetailsStatus);
                    String deleted = row.getString(fetchData.dbHelper.brokerDetailsDeleted);
                    String linked = row.getString(fetchData.dbHelper.brokerDetailsLinked);
                    String brokerRefId = row.getString(fetchData.dbHelper.brokerDetailsBrokerRefId);
                    String created = row.getString(fetchData.dbHelper.brokerDetailsCreated);
                    String modified = row.getString(fetchData.dbHelper.brokerDetailsModified);
                    String otherContact = row.getString(fetchData.dbHelper.brokerDetailsOtherContact);
                    long createdMillis = fetchData.parseDateToMillis(created);
                    long modifiedMillis = fetchData.parseDateToMillis(modified);
                    // All six id and flag fields must be plain integers; one bad value throws and
                    // abandons the rest of the page.
                    int idValue = Integer.parseInt(id);
                    int brokerIdValue = Integer.parseInt(brokerId);
                    int statusValue = Integer.parseInt(status);
                    int deletedValue = Integer.parseInt(deleted);
                    int linkedValue = Integer.parseInt(linked);
                    int brokerRefIdValue = Integer.parseInt(brokerRefId);

                    fetchData.dbHelper.insertBrokerDetails(idValue, brokerIdValue, mobile1, mobile2, landline1,
                            landline2, email, address, statusValue, deletedValue, linkedValue,
                            brokerRefIdValue, createdMillis, modifiedMillis, otherContact);

                }

                // Read again from every page, so the latest server total is the one compared; a
                // missing or non-integer value throws after this page's inserts have already run.
                fetchData.totalRecords = Integer.parseInt(jsonObject.getString("total_records"));
                // Counts rows over all pages of this table only; it is zeroed again when the table
                // ends.
                fetchData.receivedRecords += brokerDetails.length();

                // With total_records 30 and per_page 20, receivedRecords is 20 after page 1 and 30
                // after page 2, which ends the table. An empty page ends it too, even if fewer
                // rows came than the total announced.
                if( fetchData.receivedRecords >= fetchData.totalRecords || brokerDetails.length() == 0 ) {

                    // The reset must come before the next call, because the shade card listener
                    // reuses these same fields and expects to start counting from zero at page 1.
                    fetchData.totalRecords = 0;
                    fetchData.receivedRecords = 0;
                    fetchData.page = 1;
                    fetchData.tablesDone = fetchData.tablesDone+1;

                    fetchData.fetchShadeCardsPage(fetchData.page);

                } else {

                    // The page is advanced first because the fetch call takes the number as an
                    // argument and the new request keeps it.
                    fetchData.page = fetchData.page+1;

                    fetchData.fetchBrokerDetailsPage(fetchData.page);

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
