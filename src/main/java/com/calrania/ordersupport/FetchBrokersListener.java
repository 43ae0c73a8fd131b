package com.calrania.ordersupport;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

//stores one page of fetched records and requests the next page
class FetchBrokersListener implements Response.Listener<String>
{
    final OnlineFetchData fetchData;

    FetchBrokersListener(OnlineFetchData fetchData)
    {
        this.fetchData = fetchData;
    }

    @Override
    public void onResponse(String response)
    {
        if(response != null)
        {
            Log.d("_!Res"," = "+response );
            try
            {

                JSONObject object = new JSONObject(response);

                // The response keys its record array by the local table name, so both sides must
                // use the same name.
                JSONArray jsonArray =  object.getJSONArray(fetchData.dbHelper.brokerTable);

                for (int i=0;i<jsonArray.length();i++)
                {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);

                    // Any missing key or non-integer value throws. That skips the rest of this
                    // page and every later page request, and closes the screen with a notice.
                    String idString = jsonObj.getString(fetchData.dbHelper.brokerId);
                    String userIdString = jsonObj.getString(fetchData.dbHelper.brokerUserId);
                    String nameString = jsonObj.getString(fetchData.dbHelper.brokerName);
                    String statusString = jsonObj.getString(fetchData.dbHelper.brokerStatus);
                    String deletedString = jsonObj.getString(fetchData.dbHelper.brokerDeleted);
                    String createdString = jsonObj.getString(fetchData.dbHelper.brokerCreated);
                    String modifiedString = jsonObj.getString(fetchData.dbHelper.brokerModified);

                    long createdLong = fetchData.parseDateToMillis(createdString);
                    long modifiedLong = fetchData.parseDateToMillis(modifiedString);

                    int idValue = Integer.parseInt(idString);
                    int userIdValue = Integer.parseInt(userIdString);
                    int statusValue = Integer.parseInt(statusString);
                    int deletedValue = Integer.parseInt(deletedString);

                    // Records inserted before such a failure stay stored.
                    fetchData.dbHelper.insertBroker(idValue, userIdValue,
                            nameString, statusValue, deletedValue,
                            createdLong, modifiedLong);
                }

                // With 250 records in pages of 100, receivedRecords reaches 100, 200, then 250.
                fetchData.totalRecords = Integer.parseInt(object.getString("total_records"));
                fetchData.receivedRecords+=jsonArray.length();

                //all records received (or an empty page, as the total can shrink while paging):
                //reset paging and continue with the next batch
                if(fetchData.receivedRecords>=fetchData.totalRecords || jsonArray.length()==0)
                {
                    fetchData.totalRecords=0;fetchData.receivedRecords=0;fetchData.page=1;
                    fetchData.tablesDone+=1;
                    fetchData.fetchBrokerDetailsPage(fetchData.page);
                }
                else
                {
                    // Not everything has arrived yet, so ask for the following page.
                    fetchData.page+=1;
                    fetchData.fetchBrokersPage(fetchData.page);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.d("_!Error"," = "+ e);
                fetchData.stopWithNotice();
            }
        }
    }
}
