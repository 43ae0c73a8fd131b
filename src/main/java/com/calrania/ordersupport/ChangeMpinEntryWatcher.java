/*
 * Watches the mPIN entry field of Change_mPIN and acts as soon as the typed text reaches the
 * activity's pinLength. It then starts Change_mPIN again with a fade, carrying the entered PIN in
 * the "setpass" extra and "confirmPassword" in the "status" extra. Only onTextChanged acts; the
 * before and after callbacks do nothing.
 */
package com.calrania.ordersupport;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

class ChangeMpinEntryWatcher implements TextWatcher {
    final Change_mPIN activity;

    ChangeMpinEntryWatcher(Change_mPIN activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Fires only when the length equals pinLength exactly, so text pasted past that length
        // does not trigger it.
        if (charSequence.length() == activity.pinLength) {
            Intent intent = new Intent(activity, Change_mPIN.class);
            // With CLEAR_TOP, an existing Change_mPIN in the task and anything above it is cleared
            // rather than a second copy being stacked on the back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("setpass", charSequence.toString());
            intent.putExtra("status", "confirmPassword");
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
