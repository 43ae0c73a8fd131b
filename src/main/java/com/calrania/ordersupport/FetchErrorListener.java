package com.calrania.ordersupport;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

//logs a failed fetch request
class FetchErrorListener implements Response.ErrorListener
{
    final OnlineFetchData fetchData;

    FetchErrorListener(OnlineFetchData fetchData)
    {
        this.fetchData = fetchData;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        // Only logs. No further page is requested, so the paging chain ends here.
        error.printStackTrace();
        Log.d("_!Res"," = "+ error);
    }
}
