package com.calrania.ordersupport;

import android.util.Log;

/**
 * Only logs the failure; the host's update flags keep their previous values.
 */
class GetDataUpdateErrorListener implements com.a.a.w {
    final UpdateCheckTask host;

    GetDataUpdateErrorListener(UpdateCheckTask host) {
        this.host = host;
    }

    @Override
    public void a(com.a.a.ac error) {
        error.printStackTrace();
        Log.e("_!Res"," = " + error);
    }
}
