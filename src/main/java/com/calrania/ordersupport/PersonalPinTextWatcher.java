/*
 * Checks the mPIN as it is typed and enforces the attempt limit. When the text reaches pinLength,
 * a match either returns result 85 to the caller (when a "from" extra was passed) or opens
 * DrawerActivity. A miss raises attempts, warns and clears the field. Once attempts reaches
 * maxAttempts, the next change stores a 30-second lockout and backs out. With "from", it instead
 * disables the field and runs PinLockCountDownTimer, which resets attempts at the end.
 */
package com.calrania.ordersupport;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

class PersonalPinTextWatcher implements TextWatcher {
    final Personal_mPIN activity;
    PersonalPinTextWatcher(Personal_mPIN that) {
        activity = that;
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Once maxAttempts is reached, any text change starts the lockout.
        if (activity.attempts < activity.maxAttempts) {
            // Shorter or longer text is ignored, so a PIN is judged only on the keystroke that
            // makes it exactly pinLength long.
            if (charSequence.length() == activity.pinLength) {
                // No trimming happens here: the text must equal storedPassword exactly.
                if (charSequence.toString().equals(activity.storedPassword)) {
                    // On a match with a null launch intent, nothing happens.
                    if (activity.getIntent() != null) {
                        if (activity.getIntent().getStringExtra("from")!=null) {
                            activity.resetButton.setVisibility(View.GONE);
                            Intent intent = new Intent();
                            // The caller receives 85 with an empty intent, and then this screen
                            // closes.
                            activity.setResult(85, intent);
                            activity.finish();
                            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                        else {
                            Intent next = new Intent(activity, DrawerActivity.class);
                            next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(next);
                            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    }
                }
                else {
                    if (activity.getIntent() != null) {
                        // When launched with "from", wrong tries count toward the lockout too.
                        if (activity.getIntent().getStringExtra("from")!=null) {
                            // This path only warns; it neither vibrates nor shows a remaining
                            // count.
                            activity.attempts++;
                            Toast tt = Toast.makeText(activity, "Wrong Password! Try Again.", Toast.LENGTH_SHORT);
                            tt.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            tt.show();
                        }
                        else {
                            try {
                                activity.attempts++;
                                // With a limit of 5, the fourth miss shows "Remaining try 1" and
                                // the fifth shows nothing.
                                if (activity.maxAttempts - activity.attempts != 0) {
                                    Toast tt = Toast.makeText(activity, "Wrong Password! Remaining try " +(activity.maxAttempts-activity.attempts), Toast.LENGTH_SHORT);
                                    tt.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                    tt.show();
                                }
                                activity.vibrator.vibrate(100); //Imparting a Vibration to phone after each wrong pass
                            }
                            catch (Exception ignored) {
                            }
                        }
                    }
                    else {
                        // This path shows the remaining count without raising attempts.
                        try {
                            if (activity.maxAttempts - activity.attempts != 0) {
                                Toast tt = Toast.makeText(activity, "Wrong Password! Remaining try " +(activity.maxAttempts-activity.attempts), Toast.LENGTH_SHORT);
                                tt.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                tt.show();
                            }
                            activity.vibrator.vibrate(100); //Imparting a Vibration to phone after each wrong pass
                        }
                        catch (Exception ignored) {
                        }
                    }
                    // Clearing the field fires this watcher again with length 0, and that call
                    // checks attempts first. With maxAttempts 5, the fifth miss sets attempts to
                    // 5, so the clear itself immediately starts the lockout.
                    activity.pinInput.setText(""); //clearing the entered password
                }
            }
        }
        else {
            Toast.makeText(activity, "Now wait 30 Sec to Try again!", Toast.LENGTH_SHORT).show();
            // The lockout is stored as 30000 ms under "wrong_password_timer".
            // ForgotPinClickListener and PinLockCountDownTimer both set this key back to 0.
            activity.prefs.edit().putInt("wrong_password_timer", 30000).commit();
            activity.onBackPressed();
            // Back does nothing with "from", so the lockout runs on this screen.
            if (activity.getIntent().getStringExtra("from") != null) {
                activity.pinInput.setEnabled(false);
                // Ticks once a second for 30 seconds; the field stays disabled until onFinish.
                activity.lockTimer = new PinLockCountDownTimer(activity, 30000, 1000L).start();
            }
        }
    }
    @Override
    public void afterTextChanged(Editable editable) {
    }
}
