package com.calrania.ordersupport;

import android.view.View;

/**
 * Requests the overlay permission.
 */
class SettingsOptionThreeClick implements View.OnClickListener {
    final Settings settings;
    SettingsOptionThreeClick(Settings activity) {
        settings = activity;

    }
    @Override
    public void onClick(View v) {

        settings.requestOverlayPermission();
    }

}
