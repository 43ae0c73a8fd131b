/*
 * Hands the click to Settings.openDrawer, which returns to DrawerActivity and finishes the
 * settings screen.
 */
package com.calrania.ordersupport;

import android.view.View;

/**
 * Opens the drawer.
 */
class SettingsOrdersClick implements View.OnClickListener {
    final Settings settings;
    SettingsOrdersClick(Settings activity) {
        settings = activity;
    }

    @Override
    public void onClick(View v) {
        settings.openDrawer();
    }
}
