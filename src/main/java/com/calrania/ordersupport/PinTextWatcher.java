/*
 * Checks a PIN as it is typed on the Change_mPIN screen. When the input reaches pinLength and
 * equals storedPassword, a caller that passed a "from" extra gets result code 30 and the screen
 * closes. Without that extra, Change_mPIN reopens in setpassword mode so a new PIN can be chosen.
 * A wrong PIN shows a centered toast, vibrates for 100 ms and clears the field.
 */
package com.calrania.ordersupport;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Toast;

class PinTextWatcher implements TextWatcher
{
    final Change_mPIN activity;

    PinTextWatcher(Change_mPIN activity)
    {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Checks only once the typed length equals pinLength; shorter input just waits.
        if(s.length()==activity.pinLength)
        {

            if(s.toString().equals(activity.storedPassword))
            {
                // CancelReasonClickListener sets "from", so its startActivityForResult call
                // receives code 30 from this branch.
                if(activity.getIntent().getStringExtra("from")!=null)
                {
                    Intent intent= new Intent();
                    activity.setResult(30,intent);
                    activity.finish();
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                else
                {
                    Intent intent = new Intent(activity, Change_mPIN.class);
                    // CLEAR_TOP clears the activities stacked above an existing Change_mPIN in the
                    // task before the setpassword screen is shown.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("status", "setpassword");
                    activity.startActivity(intent);
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
            else
            {
                Toast toast = Toast.makeText(activity, "Wrong Password! Try Again.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
                activity.vibrator.vibrate(100);
                // Clearing the field calls onTextChanged again with empty text, so the user starts
                // over.
                activity.pinField.setText("");
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }
}
