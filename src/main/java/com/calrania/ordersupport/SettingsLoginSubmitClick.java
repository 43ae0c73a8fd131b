/*
 * Validates the login dialog's fields on submit. An empty username puts an error on that field and
 * focuses it. Otherwise an empty password does the same on the password field.
 */
package com.calrania.ordersupport;

import android.view.View;
import android.widget.EditText;

class SettingsLoginSubmitClick implements View.OnClickListener {
    final SettingsLoginDialogClick dialog;
    final EditText username,password;
    SettingsLoginSubmitClick(SettingsLoginDialogClick owner, EditText uname, EditText pass) {
        dialog = owner;
        username = uname;
        password = pass;
    }

    @Override
    public void onClick(View v) {

        String uname = username.getText().toString();
        String key = password.getText().toString();
        if(uname!=null && key!=null) {
            if(!uname.equals("")) {
                if(!key.equals("")) {
                    // With both fields filled, the dialog is dismissed if still showing, and
                    // Settings.login runs with the two strings as typed, spaces included.
                    if (dialog.settings.alertDialog.isShowing()) {
                        dialog.settings.alertDialog.dismiss();
                    }
                    dialog.settings.login(uname,key);
                }
                else{
                    // The username is checked before the password, so with both fields empty only
                    // the username error appears.
                    password.setError("Password is required");
                    password.requestFocus();
                }

            }
            else{
                username.setError("Username can't be empty");
                username.requestFocus();
            }
        }


    }
}
