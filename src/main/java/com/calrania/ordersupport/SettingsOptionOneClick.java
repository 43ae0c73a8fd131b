package com.calrania.ordersupport;

import android.view.View;

/**
 * Opens the drawer.
 */
class SettingsOptionOneClick implements View.OnClickListener {
    final Settings settings;
    SettingsOptionOneClick(Settings activity) {
        settings = activity;
    }

    @Override
    public void onClick(View v) {
        settings.openDrawer();
    }
}
