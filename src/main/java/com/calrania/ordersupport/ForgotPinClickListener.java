/*
 * Resets the mPIN on request. It flags "reset_m_pin" and zeroes the stored "wrong_password_timer",
 * committing both before it opens LoginActivity with "force_pass" set to "true" and CLEAR_TOP. It
 * then triggers the PIN screen's back action.
 */
package com.calrania.ordersupport;

import android.content.Intent;
import android.view.View;

class ForgotPinClickListener implements View.OnClickListener {
    final Personal_mPIN activity;
    ForgotPinClickListener(Personal_mPIN that) {
        activity = that;
    }
    @Override
    public void onClick(View view) {
        activity.editor.putBoolean("reset_m_pin", true);
        activity.editor.putInt("wrong_password_timer", 0);
        activity.editor.commit();
        Intent login = new Intent(activity, LoginActivity.class);
        login.putExtra("force_pass", "true");
        login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(login);
        activity.onBackPressed();
    }
}
