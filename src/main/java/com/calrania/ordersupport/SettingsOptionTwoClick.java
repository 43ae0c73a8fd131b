package com.calrania.ordersupport;

import android.view.View;

/**
 * Opens the auto-start settings.
 */
class SettingsOptionTwoClick implements View.OnClickListener {
    final Settings settings;
    SettingsOptionTwoClick(Settings activity) {
        settings = activity;

    }
    @Override
    public void onClick(View v) {
        settings.openAutoStartSettings();
    }
}
