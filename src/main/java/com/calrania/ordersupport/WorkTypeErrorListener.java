package com.calrania.ordersupport;

import android.util.Log;

/**
 * Only logs the failure; nothing is retried and local work types stay unchanged.
 */
class WorkTypeErrorListener implements com.a.a.w {
    final DataSyncTask host;

    WorkTypeErrorListener(DataSyncTask host) {
        this.host = host;
    }

    @Override
    public void a(com.a.a.ac error) {
        error.printStackTrace();
        Log.d("_!Res"," = " + error);
    }
}
