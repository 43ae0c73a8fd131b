/*
 * Runs one PIN screen in one of three modes chosen at creation. It checks the saved mPIN when the
 * clear_to_go preference is true and no forced reset is asked for. Otherwise the status extra
 * selects setting a new PIN, or confirming one against the setpass extra. The PIN checks
 * themselves live in the text watchers attached to the input, which receive this activity after
 * its fields (length, attempt limit, counter, preferences, vibrator and lock timer) are set here.
 * A stored lockout value disables input and starts the countdown before any mode is picked.
 */
package com.calrania.ordersupport;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class Personal_mPIN extends AppCompatActivity {

    TextView label;
    TextInputEditText pinInput;
    TextView resetButton;
    TextView timerText;
    /**
     * Set to 5 in onCreate, alongside a PIN length of 4 and an attempt counter reset to 0 on every
     * creation of the screen.
     */
    int maxAttempts;
    int pinLength;
    int attempts;
    /**
     * Read from the m_password preference only in the check mode; the string "null" is the default
     * that marks no saved PIN.
     */
    String storedPassword;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Copy of the clear_to_go preference taken once in onCreate; leaveScreen reads the preference
     * again instead of using this field.
     */
    Boolean clearToGo;
    Vibrator vibrator;
    CountDownTimer lockTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_m_pin);

        checkVibratePermission();

        pinLength = 4;
        maxAttempts = 5;
        attempts = 0;

        pinInput = (TextInputEditText) findViewById(R.id.m_pin_password);
        label = (TextView) findViewById(R.id.m_pin_label);
        resetButton = (TextView) findViewById(R.id.reset_m_pin);
        timerText = (TextView) findViewById(R.id.timer);
        prefs = getSharedPreferences("security", Context.MODE_PRIVATE);

        // A nonzero wrong_password_timer means a lockout is pending; its value is passed as the
        // countdown length with a one-second tick, and the input is disabled first.
        if (prefs.getInt("wrong_password_timer", 0) != 0) {
            pinInput.setEnabled(false);
            lockTimer = new PinLockCountDownTimer(this, prefs.getInt("wrong_password_timer", 0), 1000L).start();
        }

        editor = prefs.edit();
        clearToGo = prefs.getBoolean("clear_to_go", false);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        pinInput.setOnClickListener(new ShowKeyboardClickListener(this));

        resetButton.setOnClickListener(new ForgotPinClickListener(this));


        //From the intent
        String resetForceCode = (getIntent().getStringExtra("resetPasswordForce") != null) ? getIntent().getStringExtra("resetPasswordForce") : "0";


        // Check mode needs both a true clear_to_go and a resetPasswordForce extra that is absent
        // or "0"; any other reset code falls through to the status extra, and with neither the
        // screen attaches no watcher.
        if (clearToGo && resetForceCode.equals("0")) {
            try {
                storedPassword = prefs.getString("m_password", "null");

                // A missing m_password while clear_to_go is true clears the flag with a
                // synchronous commit before going back, so leaveScreen, reading it again, sends
                // the user to login unless a from extra keeps the screen open.
                if (!storedPassword.equals("null")) {
                    label.setText("Enter mPIN");
                    pinInput.addTextChangedListener(new PersonalPinTextWatcher(this));
                } else {
                    Toast.makeText(Personal_mPIN.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                    editor.putBoolean("clear_to_go", false);
                    editor.commit();
                    onBackPressed();

                }

            } catch (Exception ignored) {
            }

        } else if (getIntent().getStringExtra("status") != null) {

            // The reset link is hidden while setting or confirming a PIN.
            resetButton.setVisibility(View.GONE);

            try {
                String intentString = getIntent().getStringExtra("status");

                if (intentString.equals("setPassword")) {
                    label.setText("Set mPIN");
                    pinInput.addTextChangedListener(new PinEntryWatcher(this));


                } else if (intentString.equals("confirmPassword")) {

                    label.setText("Confirm mPIN");


                    // The PIN typed on the previous screen arrives in the setpass extra and is
                    // handed to the matching watcher as received.
                    String setpass = getIntent().getStringExtra("setpass");
                    pinInput.addTextChangedListener(new PinMatchWatcher(this, setpass));

                }
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * On Android M and later an ungranted permission is requested with code 1, the code
     * onRequestPermissionsResult handles, and false is returned; earlier versions grant it at
     * install time, so true is returned.
     */
    public boolean checkVibratePermission() {
        //Check explicitly for permission at runtime

        boolean proceed = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.VIBRATE)) {
                    requestPermissions(new String[]{android.Manifest.permission.VIBRATE}, 1);
                } else {
                    requestPermissions(new String[]{android.Manifest.permission.VIBRATE}, 1);
                }

                proceed = false;
            }
        }
        return proceed;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A running lockout starts again from the stored timer when the screen is created anew.
        if (lockTimer != null) {
            lockTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Nothing to do once granted
                }
                return;
            }

        }
    }

    @Override
    public void onBackPressed() {

        try {
            // Back does nothing when a from extra is present, so the screen cannot be left that
            // way; with no intent, or no from extra, leaveScreen decides where to go.
            if (getIntent() != null) {
                if (getIntent().getStringExtra("from") == null) {
                    leaveScreen();
                }

            } else {
                leaveScreen();
            }
        } catch (Exception ignored) {

        }
    }

    void leaveScreen() {
        // The preference is read afresh, so a flag cleared while on this screen takes effect: true
        // finishes back to the caller, false opens LoginActivity with CLEAR_TOP, which removes
        // activities above an existing login instance.
        Boolean pinProtected = prefs.getBoolean("clear_to_go", false);

        if (pinProtected) {
            finish();
        } else {
            Intent intent = new Intent(Personal_mPIN.this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
