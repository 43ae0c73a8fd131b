package com.calrania.ordersupport;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Logs at error level, unlike the sibling listeners, and does nothing else, so the sync stops.
 */
class SyncErrorListener implements Response.ErrorListener{

    final OnlineFetchData fetchData;

    SyncErrorListener(OnlineFetchData my_fetchData){
        fetchData = my_fetchData;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        error.printStackTrace();
        Log.e("_!Res"," = "+error);

    }

}
