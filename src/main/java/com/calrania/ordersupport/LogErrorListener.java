package com.calrania.ordersupport;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Only logs the error: no retry and no next page, so the sync stops.
 */
class LogErrorListener implements Response.ErrorListener{

    final OnlineFetchData fetchData;

    LogErrorListener(OnlineFetchData my_fetchData){
        fetchData = my_fetchData;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        error.printStackTrace();
        Log.d("_!Res"," = "+error);

    }

}
