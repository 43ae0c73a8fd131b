package com.calrania.ordersupport;

import android.util.Log;

/**
 * Only logs the failure; local merchant rows stay unchanged.
 */
class UpdateDatabaseErrorListener implements com.a.a.w {
    final DataSyncTask host;

    UpdateDatabaseErrorListener(DataSyncTask host) {
        this.host = host;
    }

    @Override
    public void a(com.a.a.ac error) {
        error.printStackTrace();
        Log.e("_!Res"," = " + error);
    }
}
