/*
 * Checks the confirm mPIN against the PIN given at construction once pinLength characters are
 * typed. A match stores the PIN and flags through the activity's preference editor and opens
 * DrawerActivity. A mismatch warns, clears the field and vibrates.
 */
package com.calrania.ordersupport;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

class PinMatchWatcher implements TextWatcher {

    final Personal_mPIN activity;
    final String expectedPassword;

    PinMatchWatcher(Personal_mPIN activity, String expectedPassword) {
        this.activity = activity;
        this.expectedPassword = expectedPassword;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == activity.pinLength) {
            Log.d("_!new pass", "confirm mPIN entered");
            // Both sides are trimmed before comparing, and the trimmed expected PIN is what gets
            // stored.
            if (s.toString().trim().equals(expectedPassword.trim())) {
                activity.editor.putBoolean("clear_to_go", true);
                activity.editor.putString("m_password", expectedPassword.trim());
                activity.editor.putBoolean("reset_m_pin", false);
                // commit writes synchronously, so the flags are saved before DrawerActivity
                // starts.
                activity.editor.commit();
                Intent intent = new Intent(activity, DrawerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                try {
                    Toast toast = Toast.makeText(activity, "mPIN and Confirm mPIN must Match!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                    // Clearing the field fires this watcher again with length 0, so no comparison
                    // runs unless pinLength is 0.
                    activity.pinInput.setText("");
                    // Vibrates for 100 ms. Any exception from the toast, the field or the vibrator
                    // is swallowed by the catch.
                    activity.vibrator.vibrate(100);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
