/*
 * Watches the first mPIN entry and, once its length equals the activity's pinLength, reopens
 * Personal_mPIN in confirm mode carrying the entered PIN.
 */
package com.calrania.ordersupport;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

class PinEntryWatcher implements TextWatcher {

    final Personal_mPIN activity;

    PinEntryWatcher(Personal_mPIN activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The check is equality, so with pinLength 4 it is typing the fourth character that
        // triggers it.
        if (s.length() == activity.pinLength) {
            Intent intent = new Intent(activity, Personal_mPIN.class);
            // CLEAR_TOP finishes any activities above a running Personal_mPIN. Without SINGLE_TOP,
            // that instance is recreated and receives these extras.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("setpass", s.toString());
            intent.putExtra("status", "confirmPassword");
            intent.putExtra("resetPasswordForce", "1");
            Log.d("_personal", "I was in confirm");
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
