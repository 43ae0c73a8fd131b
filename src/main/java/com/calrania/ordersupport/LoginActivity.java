/*
 * Gates entry to the app. When no forced password check is asked for and the "security"
 * preferences already mark the device as cleared, it forwards straight to Personal_mPIN; otherwise
 * it shows the login form. The sign-in button is enabled only once the contacts, storage and
 * phone-state permissions are all held, and this is checked again after each permission answer.
 * attemptLogin validates the fields, checks connectivity, stores the server domain with a trailing
 * slash, starts a LoginTask and shows a progress dialog. login builds the POST to the login
 * endpoint under that domain and adds it to a Volley queue that is reused across calls.
 */
package com.calrania.ordersupport;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class LoginActivity extends AppCompatActivity {

    String loginUrl;
    /**
     * Holds the "force_pass" extra, or "false" when it is absent. Only "false" allows skipping to
     * Personal_mPIN, and only "true" hides the domain field.
     */
    String forcePass;

    SharedPreferences prefs;

    OrderSupportDbHelper dbHelper;

    EditText passwordField, domainField;

    AutoCompleteTextView emailField;

    private View progressView;
    private View loginFormView;

    Button signInButton,demoButton;

    /**
     * The latest task started by attemptLogin; null until the first attempt that passes
     * validation.
     */
    LoginTask loginTask = null;

    /**
     * Created by the first login call and reused for later attempts.
     */
    RequestQueue requestQueue;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = getSharedPreferences("security", MODE_PRIVATE);

        if (getIntent().getStringExtra("force_pass") != null) {
            forcePass = getIntent().getStringExtra("force_pass");
        } else {
            forcePass = "false";
        }

        // FLAG_ACTIVITY_CLEAR_TOP together with finish keeps this screen off the back stack. On
        // this path the layout is never inflated, so none of the view fields are bound.
        if (forcePass.equals("false") && prefs.getBoolean("clear_to_go", false)) {
            Intent intent = new Intent(LoginActivity.this, Personal_mPIN.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        } else {
            setContentView(R.layout.login_activity);

            dbHelper = new OrderSupportDbHelper(LoginActivity.this);

            // Set up the login form.
            emailField = (AutoCompleteTextView) findViewById(R.id.email);

            signInButton = (Button) findViewById(R.id.email_sign_in_button);

            passwordField = (EditText) findViewById(R.id.password);
            domainField = (EditText) findViewById(R.id.domain);
            demoButton = (Button) findViewById(R.id.demobtn);

            // With "true" the saved domain is reused, so the editor action is attached to the
            // password field; otherwise it is attached to the domain field.
            if (forcePass.equals("true")) {
                domainField.setVisibility(View.GONE);
                passwordField.setOnEditorActionListener(new LoginFieldEditorListener(LoginActivity.this));
            } else {
                domainField.setVisibility(View.VISIBLE);
                domainField.setOnEditorActionListener(new LoginDomainEditorListener(LoginActivity.this));
            }

            updateSignInButton();

            signInButton.setOnClickListener(new LoginButtonClickListener(LoginActivity.this));
            loginFormView = findViewById(R.id.login_form);
            progressView = findViewById(R.id.login_progress);

            demoButton.setOnClickListener(new DemoLoginClickListener(LoginActivity.this));

        }
    }

    /**
     * The && short-circuits, so only the first missing permission is asked for; the next one is
     * asked for when a result callback calls this method again. The button is only ever enabled
     * here, never disabled.
     */
    private void updateSignInButton() {
        // If Android version is Marshmallow or above, request run-time permission
        if (requestContactsPermission() && requestStoragePermission() && requestPhoneStatePermission()) {
            signInButton.setEnabled(true);
        }
    }

    /**
     * Returns true when both contact permissions are held, or when the platform is below
     * Marshmallow and runtime checks are skipped. Otherwise it asks, showing the rationale
     * snackbar only if the system wants a rationale for both permissions, and returns false.
     */
    private boolean requestContactsPermission() {
        // Check for both read contacts and write contact permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(android.Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_CONTACTS) && shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_CONTACTS)) {
                    Snackbar.make(emailField, R.string.permission_rationale, Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new ReadContactsPermissionListener(LoginActivity.this)).show();
                } else {
                    requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS}, 0);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Uses request code 0, the same as contacts, so its answer is handled by the same branch of
     * onRequestPermissionsResult.
     */
    private boolean requestStoragePermission() {
        // Check for write external storage permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Snackbar.make(emailField, R.string.permission_storage, Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new StoragePermissionListener(LoginActivity.this)).show();
                } else {
                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Uses request code 2, which the second branch of onRequestPermissionsResult handles.
     */
    private boolean requestPhoneStatePermission() {

        // Check for read phone state permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_PHONE_STATE)) {
                    Snackbar.make(emailField, R.string.permission_phone_state, Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new PhoneStatePermissionListener(LoginActivity.this)).show();
                } else {
                    requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE}, 2);
                }
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 only re-runs the permission check; other codes go to the default
        // handling.
        if (requestCode == 3) {
            updateSignInButton();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Whatever the user chose, the check runs again. It enables the button if every permission
        // is now held, or asks again for the first one still missing.
        if (requestCode == 0) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //NOTE: we don't manage permission result code
            }
            updateSignInButton();
        }

        if (requestCode == 2) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // NOTE: We don't manage permission result code
            }
            updateSignInButton();
        }
    }

    /**
     * Checks the password, then the email, then the domain, so when several fail, focus goes to
     * the last failing one. For example, an empty email with a three-letter password marks both
     * fields and focuses the email.
     */
    final void attemptLogin() {
        boolean cancel = false;
        View focusView = null;
        emailField.setError(null);
        passwordField.setError(null);

        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();
        // Stays empty when the domain field is hidden; the stored domain is loaded only after
        // validation passes.
        String domain_name = "";

        if (domainField.getVisibility() == View.VISIBLE) {
            domainField.setError(null);
            domain_name = domainField.getText().toString();
        }

        if (TextUtils.isEmpty(password) || !isPasswordValid(password)) {
            passwordField.setError(getString(R.string.error_invalid_password));
            focusView = passwordField;
            cancel = true;
        }

        if (TextUtils.isEmpty(email)) {
            emailField.setError(getString(R.string.error_field_required));
            focusView = emailField;
            cancel = true;
        }

        if (TextUtils.isEmpty(domain_name) && domainField.getVisibility() == View.VISIBLE) {
            domainField.setError(getString(R.string.error_field_required));
            focusView = domainField;
            cancel = true;
        }

        Log.d("_!attemptLogin", "" + cancel);

        if (cancel) {
            focusView.requestFocus();
        } else if (isNetworkAvailable()) {
            if (domainField.getVisibility() == View.VISIBLE) {
                // The domain is known to be non-empty here, so reading its last character is in
                // range. A domain typed as "abc" is stored as "abc/", and the login URL becomes
                // "abc/mobile_api/login".
                if (Character.valueOf(domain_name.charAt(domain_name.length() - 1)).equals('/')) {
                    //do nothing
                } else {
                    domain_name = domain_name + "/";
                }

                // commit writes synchronously, so the domain is saved before the task starts and
                // is there for later screens that read "domain_name".
                SharedPreferences.Editor prefsEditor = prefs.edit();
                prefsEditor.putString("domain_name", domain_name);
                prefsEditor.commit();
            } else {
                domain_name = prefs.getString("domain_name", "");
            }

            // While the task runs, the button is disabled and a dialog that ignores outside
            // touches is shown.
            loginTask = new LoginTask(LoginActivity.this, email, password, domain_name);
            loginTask.execute();
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            signInButton.setEnabled(false);
        }else {
            signInButton.setEnabled(true);
            Toast.makeText(this, "Please check your internet connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when an active network exists and reports both available and connected. A
     * network that is still connecting passes the first test but fails the second.
     */
    public boolean isNetworkAvailable() {


        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            if (cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()
                    ) {
                return true;
            }
        }

        return false;
    }


    /**
     * Only the length is checked: four or more characters pass.
     */
    private boolean isPasswordValid(String password) {
        return password.length() >= 4;
    }

    void login(String email, String password, String domain_name) {
        // Relies on domain_name ending with a slash, which attemptLogin ensures whenever the
        // domain field is shown.
        loginUrl = domain_name + "mobile_api/login";

        StringRequest loginReq = new LoginRequest(LoginActivity.this, Request.Method.POST, loginUrl, new LoginResponseListener(LoginActivity.this, email), new LoginErrorListener(LoginActivity.this), email, password);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(LoginActivity.this);
        }

        // 20 s timeout with one retry. With a multiplier of 1, the retry's timeout grows by 20 000
        // ms to 40 000 ms.
        loginReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

        requestQueue.add(loginReq);
    }
}
