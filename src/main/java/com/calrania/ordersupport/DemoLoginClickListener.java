package com.calrania.ordersupport;

import android.view.View;

/**
 * Signs in with the demo account on the demo domain, through the same path as the form.
 */
class DemoLoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    DemoLoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.emailField.setText(R.string.demo_email);
        activity.passwordField.setText(R.string.demo_password);
        activity.domainField.setText(R.string.demo_domain);
        activity.domainField.setVisibility(View.VISIBLE);
        activity.attemptLogin();
    }
}
