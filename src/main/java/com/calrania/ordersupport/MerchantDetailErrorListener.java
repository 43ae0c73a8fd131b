package com.calrania.ordersupport;

import android.util.Log;

/**
 * Only logs the failure; local merchant detail rows stay unchanged.
 */
class MerchantDetailErrorListener implements com.a.a.w {
    final DataSyncTask host;

    MerchantDetailErrorListener(DataSyncTask host) {
        this.host = host;
    }

    @Override
    public void a(com.a.a.ac error) {
        error.printStackTrace();
        Log.d("_!Res"," = " + error);
    }
}
