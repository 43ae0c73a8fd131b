package com.calrania.ordersupport;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Changes the mPIN in three steps chosen by the "status" extra: the current PIN (askrealpass),
 * the new one (setpassword) and its confirmation (confirmPassword). With a "from" extra the first
 * step is only a PIN check that returns result 30.
 */
public class Change_mPIN extends AppCompatActivity {

    int pinLength = 4;
    String storedPassword;
    EditText pinField;
    Vibrator vibrator;
    SharedPreferences.Editor securityEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_m_pin);

        SharedPreferences prefs = getSharedPreferences("security", MODE_PRIVATE);
        storedPassword = prefs.getString("m_password", null);
        securityEditor = prefs.edit();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        pinField = (EditText) findViewById(R.id.pin);
        TextView label = (TextView) findViewById(R.id.pin_label);
        pinField.setOnClickListener(new ShowKeyboardListener(this));

        String status = getIntent().getStringExtra("status");
        if ("askrealpass".equals(status)) {
            label.setText("Enter mPIN");
            pinField.addTextChangedListener(new PinTextWatcher(this));
        } else if ("setpassword".equals(status)) {
            label.setText("Set new mPIN");
            pinField.addTextChangedListener(new ChangeMpinEntryWatcher(this));
        } else if ("confirmPassword".equals(status)) {
            label.setText("Confirm new mPIN");
            pinField.addTextChangedListener(new ChangeMpinTextWatcher(this, getIntent().getStringExtra("setpass")));
        }
    }
}
