package com.calrania.ordersupport;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Logs at error level, unlike the sibling listeners; no next page, so the sync stops: tells the
 * user and closes the screen. first_time stays set, so the download runs again on the next start.
 */
class FetchMerchantsErrorListener implements Response.ErrorListener{

    final OnlineFetchData fetchData;

    FetchMerchantsErrorListener(OnlineFetchData my_fetchData){
        fetchData = my_fetchData;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        error.printStackTrace();
        Log.e("_!Res"," = "+error);
        fetchData.stopWithNotice();

    }

}
