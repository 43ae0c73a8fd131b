/*
 * Gives five settings rows listener classes that call back into this activity. login posts the
 * credentials to the stored domain over one reused Volley queue and shows progressDialog, which
 * must be assigned first. logout is static, so it can be run from any Context.
 */
package com.calrania.ordersupport;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Change mPIN, sign out (the credentials are checked with the server first) and the phone
 * settings the app relies on.
 */
public class Settings extends AppCompatActivity {

    ProgressDialog progressDialog;
    AlertDialog alertDialog;
    int screenWidth;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        findViewById(R.id.change_pin).setOnClickListener(new SettingsChangePinClick(this));
        findViewById(R.id.logout).setOnClickListener(new SettingsLoginDialogClick(this));
        findViewById(R.id.option_one).setOnClickListener(new SettingsOrdersClick(this));
        findViewById(R.id.option_two).setOnClickListener(new SettingsAutoStartClick(this));
        findViewById(R.id.option_three).setOnClickListener(new SettingsOverlayPermissionClick(this));
    }

    boolean isNetworkAvailable() {
        // getActiveNetworkInfo is null with no network, so the null check guards the isConnected
        // call.
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    void login(String username, String password) {
        progressDialog.show();
        // domain_name is joined to the path with no separator, so it must end in "/"; with nothing
        // stored, the URL is just "mobile_api/login".
        String loginUrl = getSharedPreferences("security", MODE_PRIVATE).getString("domain_name", "") + "mobile_api/login";
        StringRequest loginReq = new SettingsLoginRequest(this, Request.Method.POST, loginUrl, new SettingsLoginResponseListener(this), new SettingsLoginErrorListener(this), username, password);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // The first try waits 20 s. The one retry's timeout grows by 20000 × 1.0 to 40 s, so the
        // error listener may run only after about 60 s.
        loginReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(loginReq);
    }

    // Back to the main screen, whose drawer leads here.
    void openDrawer() {
        Intent intent = new Intent(this, DrawerActivity.class);
        // CLEAR_TOP closes the screens above an existing DrawerActivity in this task rather than
        // stacking another on them; finish drops this screen as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    void openAutoStartSettings() {
        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
    }

    void requestOverlayPermission() {
        // canDrawOverlays exists only from API 23, so the version check must be evaluated first;
        // when the permission is already granted, nothing opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !android.provider.Settings.canDrawOverlays(this)) {
            startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        }
    }

    /**
     * Forgets the salesman, the PIN, the api key and every downloaded table, then opens the sign-in
     * form in a new task.
     */
    static void logout(Context context) {
        // commit writes at once, so both stores are empty before the sign-in screen starts.
        context.getSharedPreferences("security", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("onlineData", Context.MODE_PRIVATE).edit().clear().commit();
        OrderSupportDbHelper dbHelper = new OrderSupportDbHelper(context);
        dbHelper.dropAllTables(dbHelper.getWritableDatabase(), true);
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-Activity context start it. CLEAR_TASK drops every screen of the old
        // task, so Back cannot reach signed-in pages.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
