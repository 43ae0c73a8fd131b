package com.calrania.ordersupport;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

//logs a failed fetch request
class FetchBrokersErrorListener implements Response.ErrorListener
{
    final OnlineFetchData fetchData;

    FetchBrokersErrorListener(OnlineFetchData fetchData)
    {
        this.fetchData = fetchData;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        // No further page is requested, so the paging chain ends here: logs, tells the user and
        // closes the screen. first_time stays set, so the download runs again on the next start.
        error.printStackTrace();
        Log.d("_!Res"," = "+ error);
        fetchData.stopWithNotice();
    }
}
