/*
 * Opens Change_mPIN from settings with the status extra "askrealpass". FLAG_ACTIVITY_CLEAR_TOP
 * clears any activities above an existing instance, and both screens fade during the switch.
 */
package com.calrania.ordersupport;

import android.content.Intent;
import android.view.View;

class SettingsChangePinClick implements View.OnClickListener {
    final Settings settings;
    SettingsChangePinClick(Settings activity) {
        settings = activity;
    }
    @Override
    public void onClick(View v) {
        Intent i = new Intent(settings, Change_mPIN.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("status", "askrealpass");
        settings.startActivity(i);
        settings.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
