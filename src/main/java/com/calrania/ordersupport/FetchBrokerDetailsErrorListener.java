package com.calrania.ordersupport;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * No retry and no next page, so the sync stops: logs the error, tells the user and closes the
 * screen. first_time stays set, so the download runs again on the next start.
 */
class FetchBrokerDetailsErrorListener implements Response.ErrorListener{

    final OnlineFetchData fetchData;

    FetchBrokerDetailsErrorListener(OnlineFetchData my_fetchData){
        fetchData = my_fetchData;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        error.printStackTrace();
        Log.d("_!Res"," = "+error);
        fetchData.stopWithNotice();

    }

}
