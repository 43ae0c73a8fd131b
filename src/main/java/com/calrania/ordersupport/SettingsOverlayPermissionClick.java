/*
 * Hands the click to Settings, whose request does nothing before API 23 or when overlays are
 * already allowed.
 */
package com.calrania.ordersupport;

import android.view.View;

/**
 * Requests the overlay permission.
 */
class SettingsOverlayPermissionClick implements View.OnClickListener {
    final Settings settings;
    SettingsOverlayPermissionClick(Settings activity) {
        settings = activity;

    }
    @Override
    public void onClick(View v) {

        settings.requestOverlayPermission();
    }

}
