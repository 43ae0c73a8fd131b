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
                    String orderNoString = jsonObj.getString(fetchData.dbHelper.brokerUserId);
                    String nameString = jsonObj.getString(fetchData.dbHelper.brokerName);
                    String countString = jsonObj.getString(fetchData.dbHelper.brokerStatus);
                    String statusString = jsonObj.getString(fetchData.dbHelper.brokerDeleted);
                    String createdString = jsonObj.getString(fetchData.dbHelper.brokerCreated);
                    String modifiedString = jsonObj.getString(fetchData.dbHelper.brokerModified);

                    long createdLong = fetchData.parseDateToMillis(createdString);
                    long modifiedLong = fetchData.parseDateToMillis(modifiedString);

                    int idValue = Integer.parseInt(idString);
                    int orderNoValue = Integer.parseInt(orderNoString);
                    int countValue = Integer.parseInt(countString);
                    int statusValue = Integer.parseInt(statusString);

                    // Records inserted before such a failure stay stored.
                    fetchData.dbHelper.insertBroker(idValue, orderNoValue,
                            nameString, countValue, statusValue,
                            createdLong, modifiedLong);
                }

                // counterA holds the server's total and counterB the records received so far. With
                // 250 records in pages of 100, counterB reaches 100, 200, then 250.
                fetchData.counterA = Integer.parseInt(object.getString("total_records"));
                fetchData.counterB+=jsonArray.length();

                //all records received (or an empty page, as the total can shrink while paging):
                //reset paging and continue with the next batch
                if(fetchData.counterB>=fetchData.counterA || jsonArray.length()==0)
                {
                    fetchData.counterA=0;fetchData.counterB=0;fetchData.page=1;
                    fetchData.counterC+=1;
                    fetchData.fetchDataPageBatch(fetchData.page);
                }
                else
                {
                    // Not everything has arrived yet, so ask for the following page.
                    fetchData.page+=1;
                    fetchData.fetchDataPageAlt(fetchData.page);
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
