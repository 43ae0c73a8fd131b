package com.calrania.ordersupport;

import android.os.AsyncTask;

/**
 * Sends the sign-in request off the main thread; the reply arrives at LoginResponseListener.
 */
class LoginTask extends AsyncTask<Void, Void, Void> {
    final LoginActivity activity;
    final String email, password, domain;

    LoginTask(LoginActivity activity, String email, String password, String domain) {
        this.activity = activity;
        this.email = email;
        this.password = password;
        this.domain = domain;
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.login(email, password, domain);
        return null;
    }
}
