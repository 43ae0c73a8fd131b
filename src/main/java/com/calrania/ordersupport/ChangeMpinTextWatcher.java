/*
 * Confirms the second entry of a new mPIN against the first. On the keystroke that brings the text
 * to pinLength, a match saves the PIN through the activity's security editor and returns to
 * Settings. A mismatch warns, clears the field and vibrates, so the user starts again from empty.
 */
package com.calrania.ordersupport;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Confirms a new mPIN, checking the field only once it holds pinLength characters.
 */
class ChangeMpinTextWatcher implements TextWatcher {
    final Change_mPIN activity;
    /**
     * PIN from the first entry. Both it and the typed text are trimmed before comparing, so
     * surrounding spaces are ignored.
     */
    final String expectedPin;
    ChangeMpinTextWatcher(Change_mPIN activity, String expectedPin) {
        this.activity = activity;
        this.expectedPin = expectedPin;
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (charSequence.length() == activity.pinLength) {
            if (charSequence.toString().trim().equals(expectedPin.trim())) {
                // Both entries share one commit, so "clear_to_go" and "m_password" are stored
                // together.
                activity.securityEditor.putBoolean("clear_to_go", true);
                activity.securityEditor.putString("m_password", expectedPin.trim());
                activity.securityEditor.commit();
                Toast tt = Toast.makeText(activity, "Change mPIN Successfully.", Toast.LENGTH_SHORT );
                tt.setGravity(Gravity.CENTER_VERTICAL,0,0);
                tt.show();
                Intent next = new Intent(activity, Settings.class);
                // If Settings is already in the task, CLEAR_TOP closes the screens above it.
                next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(next);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            else {
                try {
                    Toast tt = Toast.makeText(activity, "mPIN and Confirm mPIN must Match!", Toast.LENGTH_SHORT );
                    tt.setGravity(Gravity.CENTER_VERTICAL,0,0);
                    tt.show();
                    // The cleared text re-enters this watcher with length 0, which the length
                    // check ignores.
                    activity.pinField.setText(""); //clearing the entered pin
                    activity.vibrator.vibrate(100); //Imparting a Vibration to phone after each wrong pass
                }
                catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
