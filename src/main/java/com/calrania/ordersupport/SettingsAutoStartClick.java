/*
 * Hands the click to Settings, which opens this app's page in the system app settings.
 */
package com.calrania.ordersupport;

import android.view.View;

/**
 * Opens the auto-start settings.
 */
class SettingsAutoStartClick implements View.OnClickListener {
    final Settings settings;
    SettingsAutoStartClick(Settings activity) {
        settings = activity;

    }
    @Override
    public void onClick(View v) {
        settings.openAutoStartSettings();
    }
}
