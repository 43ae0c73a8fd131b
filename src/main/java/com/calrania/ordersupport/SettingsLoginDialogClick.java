/*
 * Builds and shows the username and password dialog that leads to a login call. It prepares a
 * progress dialog on the activity, inflates the popup layout, wires the submit button to
 * SettingsLoginSubmitClick and turns the password field's editor action into a click on that
 * button. The dialog is shown only when the network is available; otherwise a toast asks the user
 * to check the connection.
 */
package com.calrania.ordersupport;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

class SettingsLoginDialogClick implements View.OnClickListener {
    final Settings settings;
    SettingsLoginDialogClick(Settings activity) {
        settings = activity;
    }

    @Override
    public void onClick(View v) {

        // The progress dialog is only created here, not shown. The login response and error
        // listeners dismiss it if it is showing.
        settings.progressDialog = new ProgressDialog(settings);
        settings.progressDialog.setMessage("Checking username and password");
        settings.progressDialog.setCanceledOnTouchOutside(false);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(settings, android.R.style
                .Theme_Material_Light_Dialog);
        LayoutInflater inflater = settings.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.logout_popup, null);
        dialogBuilder.setView(dialogView);

        final EditText uname = (EditText) dialogView.findViewById(R.id.uname);
        final EditText pass = (EditText) dialogView.findViewById(R.id.pass);

        final Button button = (Button) dialogView.findViewById(R.id.submit);
        button.setOnClickListener(new SettingsLoginSubmitClick(this, uname,pass));
        pass.setOnEditorActionListener(new SettingsLoginEnterAction(this, button));
        if(settings.isNetworkAvailable()) {
            // The shown dialog is kept in settings.alertDialog, which the submit handler dismisses
            // before logging in.
            settings.alertDialog = dialogBuilder.show();
            final Window window = settings.alertDialog.getWindow();

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

            // copyFrom keeps the window's current attributes, so only the width, height and
            // gravity set below change.
            layoutParams.copyFrom(window.getAttributes());
            // The width is a fraction of the screen: screenWidth 1080 divided by 1.2 gives 900 px.
            // The float result is truncated by the int cast.
            layoutParams.width = (int) (settings.screenWidth / 1.2f);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(layoutParams);
            settings.alertDialog.show();


            InputMethodManager imm = (InputMethodManager) settings.getSystemService(Context
            .INPUT_METHOD_SERVICE);
            // SHOW_FORCED opens the soft keyboard right away, so the user can type the username
            // without tapping a field first.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        else
            Toast.makeText(settings,"Check your internet connection.",Toast.LENGTH_SHORT).show();
    }
}
