/*
 * Robolectric tests for the sign-in screen against the test server inherited from ServerTest. They
 * check that a good sign-in stores the salesman and an API key and moves to PIN setup. The sign-in
 * button stays disabled until three permission groups are granted, each denial bringing a Snackbar
 * whose OK asks again. Blank fields or no network stop before any request, and a refused or failed
 * request gives the button back. The demo test routes plain HTTP through the test server via JVM
 * proxy properties, which clearProxy removes after every test.
 */
package com.calrania.ordersupport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTest {
    /**
     * Permission groups in the order the screen asks for them; the test expects request code 0 for
     * the first two and 2 for the phone group.
     */
    static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};

    Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, even a failed one, so the proxy set by the demo test never reaches
     * later tests.
     */
    @After
    public void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void signInStoresSalesmanAndOpensPinSetup() {
        // The stub.domain system property, when set, replaces the test server's domain.
        Intent next = TestSupport.signIn("ravi@calrania.example", "ravi1234", System.getProperty("stub.domain", server.domain()));
        assertEquals(Personal_mPIN.class.getName(), next.getComponent().getClassName());
        assertEquals("setPassword", next.getStringExtra("status"));
        OrderSupportDbHelper db = new OrderSupportDbHelper(RuntimeEnvironment.getApplication());
        // The salesman id 1 returned by the server is saved locally, and a non-empty API key is
        // kept in the security preferences.
        assertEquals("1", db.getSalesmanIntField(db.orderSalesmanId));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("security", 0).getString("apikey", "").length() > 0);
    }

    @Test
    public void signInWaitsForEveryPermissionAndEachSnackbarOkAsksAgain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each step holds the permissions, the expected request code and the rationale message its
        // Snackbar shows.
        Object[][] steps = {{CONTACTS, 0, R.string.permission_rationale}, {STORAGE, 0, R.string.permission_storage}, {PHONE, 2, R.string.permission_phone_state}};
        for (Object[] step : steps) {
            String[] permissions = (String[]) step[0];
            assertFalse(login.signInButton.isEnabled());
            for (String p : permissions) {
                // Marking the rationale as showable lets the denial below bring up the Snackbar
                // that snackbarOk waits for.
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
            }
            answer(login, permissions, (int) step[1], PackageManager.PERMISSION_DENIED);
            snackbarOk(login, (int) step[2]);
            // Granting after the repeated request lets the screen go on to the next group; only
            // after the last one is the button enabled.
            answer(login, permissions, (int) step[1], PackageManager.PERMISSION_GRANTED);
        }
        assertTrue(login.signInButton.isEnabled());
    }

    @Test
    public void emptyFieldsAndNoNetworkStopBeforeSending() {
        TestSupport.grantLoginPermissions();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.signInButton.performClick();
        // Blank fields give the required-field error on email and domain and the invalid-password
        // error on the password, and no login task is created.
        assertEquals(login.getString(R.string.error_field_required), login.emailField.getError().toString());
        assertEquals(login.getString(R.string.error_invalid_password), login.passwordField.getError().toString());
        assertEquals(login.getString(R.string.error_field_required), login.domainField.getError().toString());
        assertNull(login.loginTask);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network as the active one makes a filled form stop with a toast,
        // leaving the button enabled and no task.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        fill(login, "ravi@calrania.example", "ravi1234", server.domain());
        assertEquals("Please check your internet connection!", ShadowToast.getTextOfLatestToast());
        assertNull(login.loginTask);
        assertTrue(login.signInButton.isEnabled());
    }

    @Test
    public void refusedSignInAndNetworkErrorGiveTheButtonBack() throws Exception {
        TestSupport.grantLoginPermissions();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, "ravi@calrania.example", "wrong", server.domain());
        // The button is disabled while the request runs; waitFor polls until the failure path
        // enables it again.
        assertFalse(login.signInButton.isEnabled());
        TestSupport.waitFor(() -> login.signInButton.isEnabled());
        assertFalse(login.progressDialog.isShowing());
        assertEquals("Wrong username or password.", ShadowToast.getTextOfLatestToast());

        int closed;
        // Binding port 0 takes a free port and closing the socket frees it, so the next sign-in
        // targets a port nothing listens on and fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        fill(login, "ravi@calrania.example", "ravi1234", "http://127.0.0.1:" + closed);
        assertFalse(login.signInButton.isEnabled());
        TestSupport.waitFor(() -> login.signInButton.isEnabled());
        assertFalse(login.progressDialog.isShowing());
        assertEquals("Something went wrong! try again.", ShadowToast.getTextOfLatestToast());
        // Neither failure starts a next screen or saves a salesman id.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(new OrderSupportDbHelper(app).getSalesmanIntField("salesman_id"));
    }

    @Test
    public void demoButtonSignsInOnTheDemoDomain() throws Exception {
        // Sends plain HTTP for the demo host to the local test server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        TestSupport.grantLoginPermissions();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.demoButton.performClick();
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals("setPassword", next.getStringExtra("status"));
        assertEquals("http://demo.vendor.example/", login.prefs.getString("domain_name", ""));
        // The demo account is the third salesman in the server data, stored locally with id 3.
        String demoKey = server.db.getJSONArray("salesman").getJSONObject(2).getString("api_key");
        assertEquals(demoKey, login.prefs.getString("apikey", ""));
        OrderSupportDbHelper db = new OrderSupportDbHelper(app);
        assertEquals("3", db.getSalesmanIntField(db.orderSalesmanId));
    }

    /** Checks the last request and hands the user's answer back as the system does. */
    private void answer(LoginActivity login, String[] permissions, int code, int answer) {
        // The request must name exactly these permissions, in this order, with this code.
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertArrayEquals(permissions, request.requestedPermissions);
        assertEquals(code, request.requestCode);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // The shadow grant makes later permission checks see the permissions as held, matching
            // the result sent below.
            shadowOf(app).grantPermissions(permissions);
        }
        // Every permission in the group gets the same answer.
        int[] granted = new int[permissions.length];
        Arrays.fill(granted, answer);
        Intent result = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted);
        // Delivers the answer through the activity-result path the framework uses for permission
        // requests.
        shadowOf(login).internalCallDispatchActivityResult("@android:requestPermissions:", code, Activity.RESULT_OK, result);
    }

    /** Clicks the OK of the Snackbar showing the message; it must request again. */
    private void snackbarOk(LoginActivity login, int message) {
        // Waits for the Snackbar message, then finds the OK action among the children of the
        // message view's parent.
        TestSupport.waitFor(() -> find(login.getWindow().getDecorView(), login.getString(message)) != null);
        View bar = find(login.getWindow().getDecorView(), login.getString(message));
        View ok = find((View) bar.getParent(), login.getString(android.R.string.ok));
        ShadowActivity.PermissionsRequest before = shadowOf(login).getLastRequestedPermission();
        assertTrue(ok.performClick());
        // A different request object proves the click asked for the permissions again.
        assertNotSame(before, shadowOf(login).getLastRequestedPermission());
    }

    /**
     * Depth-first search for the first TextView whose text equals the given one ignoring case, or
     * null; ignoring case lets an action shown in capitals still match.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicking sign in runs validation and, only if that passes, the request.
     */
    private static void fill(LoginActivity login, String email, String password, String domain) {
        login.emailField.setText(email);
        login.passwordField.setText(password);
        login.domainField.setText(domain);
        login.signInButton.performClick();
    }
}
