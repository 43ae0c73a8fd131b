/*
 * Robolectric tests of the Settings screen and of the PIN-change and sign-out flows it starts,
 * each run against a fresh stub server and starting from a user who is signed in with PIN 1234.
 * Each started activity is checked by popping the application's queue of started intents through
 * next(), in the order the app started them. A null from next() proves nothing further was
 * started. Server replies arrive on the main looper, so asynchronous steps are awaited with
 * TestSupport.waitFor before the toast, preferences or database are checked.
 */
package com.calrania.ordersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTest {
    /**
     * The app's "security" preferences are read directly to see what it stored: the PIN under
     * m_password, the clear_to_go flag and domain_name.
     */
    SharedPreferences security = RuntimeEnvironment.getApplication().getSharedPreferences("security", 0);

    @Before
    public void signedIn() {
        // JUnit runs the superclass @Before first, so server is already started here.
        TestSupport.signInWithPin(server);
        // Draining the queue means each test's first next() sees only what that test triggered.
        while (next() != null) {
            // drop what signing in started
        }
    }

    @Test
    public void changePinThenTheNewPinUnlocks() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.change_pin).performClick();
        // This first Change_mPIN screen asks for the current PIN. A wrong one shows a toast,
        // empties the field and starts nothing, while 1234 from signedIn moves on.
        Change_mPIN ask = TestSupport.start(Change_mPIN.class, next());
        TestSupport.typePin(ask.pinField, "9999");
        assertEquals("Wrong Password! Try Again.", ShadowToast.getTextOfLatestToast());
        assertEquals("", ask.pinField.getText().toString());
        assertNull(next());
        TestSupport.typePin(ask.pinField, "1234");

        Change_mPIN set = TestSupport.start(Change_mPIN.class, next());
        TestSupport.typePin(set.pinField, "5678");
        Change_mPIN confirm = TestSupport.start(Change_mPIN.class, next());
        TestSupport.typePin(confirm.pinField, "8765");
        // 5678 then 8765 do not match, so the confirm step rejects them and empties the field.
        assertEquals("mPIN and Confirm mPIN must Match!", ShadowToast.getTextOfLatestToast());
        assertEquals("", confirm.pinField.getText().toString());
        // The old PIN is still stored after the mismatch, so nothing is saved until confirm
        // matches.
        assertEquals("1234", security.getString("m_password", null));
        TestSupport.typePin(confirm.pinField, "5678");
        assertEquals("Change mPIN Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.class.getName(), next().getComponent().getClassName());

        // After the change, the old PIN 1234 counts as a failed try (4 left), and only 5678 opens
        // the drawer.
        Personal_mPIN pin = PinTest.reopen();
        TestSupport.typePin(pin.pinInput, "1234");
        assertEquals("Wrong Password! Remaining try 4", ShadowToast.getTextOfLatestToast());
        TestSupport.typePin(pin.pinInput, "5678");
        assertEquals(DrawerActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void signOutChecksTheCredentialsThenStartsAtTheForm() {
        // The download fills the merchant table, so the check at the end can prove that sign-out
        // emptied it.
        TestSupport.firstDownload();
        OrderSupportDbHelper before = new OrderSupportDbHelper(RuntimeEnvironment.getApplication());
        assertTrue(before.getMaxId(before.merchantTable, before.merchantPkId) > 0);
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        AlertDialog dialog = openLogoutDialog(settings);
        EditText uname = dialog.findViewById(R.id.uname), pass = dialog.findViewById(R.id.pass);
        View submit = dialog.findViewById(R.id.submit);
        submit.performClick();
        // An empty username and then a missing password are both refused with field errors, and
        // the dialog stays open.
        assertEquals("Username can't be empty", uname.getError().toString());
        uname.setText("ravi@calrania.example");
        submit.performClick();
        assertEquals("Password is required", pass.getError().toString());
        assertTrue(dialog.isShowing());
        pass.setText("wrong");
        submit.performClick();
        // Wrong credentials close the dialog and the server refuses them. clear_to_go stays true
        // and no screen starts, so the user is not signed out.
        assertFalse(dialog.isShowing());
        TestSupport.waitFor(() -> !settings.progressDialog.isShowing());
        assertEquals("Wrong username or password.", ShadowToast.getTextOfLatestToast());
        assertTrue(security.getBoolean("clear_to_go", false));
        assertNull(next());

        dialog = openLogoutDialog(settings);
        ((EditText) dialog.findViewById(R.id.uname)).setText("ravi@calrania.example");
        pass = dialog.findViewById(R.id.pass);
        pass.setText("ravi1234");
        // The keyboard's Done action submits the dialog just as the button does.
        pass.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestSupport.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent start = next();
        assertEquals(LoginActivity.class.getName(), start.getComponent().getClassName());
        // A successful sign-out clears every security preference, the stored salesman and the
        // merchant rows (max id 0).
        assertTrue(security.getAll().isEmpty());
        assertNull(new OrderSupportDbHelper(settings).getSalesmanIntField("salesman_id"));
        assertEquals(0, before.getMaxId(before.merchantTable, before.merchantPkId));

        // With domain_name cleared, the sign-in form stays open and shows the domain field again.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(login.isFinishing());
        assertNull(next());
        assertEquals(View.VISIBLE, login.domainField.getVisibility());
        assertEquals(Personal_mPIN.class.getName(), TestSupport.signIn("suresh@calrania.example", "suresh1234", server.domain()).getComponent().getClassName());
        OrderSupportDbHelper db = new OrderSupportDbHelper(settings);
        // Signing in as a different user afterwards stores that user's salesman id, 2, not the old
        // one.
        assertEquals("2", db.getSalesmanIntField(db.orderSalesmanId));
    }

    @Test
    public void signOutNeedsTheServer() throws Exception {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, logout opens no dialog and only shows a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        settings.findViewById(R.id.logout).performClick();
        assertNull(settings.alertDialog);
        assertEquals("Check your internet connection.", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there.
        // The request then fails, giving the generic error while the user stays signed in.
        try (ServerSocket socket = new ServerSocket(0)) {
            security.edit().putString("domain_name", "http://127.0.0.1:" + socket.getLocalPort() + "/").commit();
        }
        AlertDialog dialog = openLogoutDialog(settings);
        ((EditText) dialog.findViewById(R.id.uname)).setText("ravi@calrania.example");
        ((EditText) dialog.findViewById(R.id.pass)).setText("ravi1234");
        dialog.findViewById(R.id.submit).performClick();
        TestSupport.waitFor(() -> !settings.progressDialog.isShowing());
        assertEquals("Something went wrong! try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(security.getBoolean("clear_to_go", false));
        assertNull(next());
    }

    @Test
    public void optionsOpenTheDrawerAndThePhoneSettings() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // option_two opens this package's app-details settings, option_three the
        // overlay-permission screen, and option_one goes back to the drawer and finishes Settings.
        settings.findViewById(R.id.option_two).performClick();
        Intent details = next();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.calrania.ordersupport", details.getDataString());
        settings.findViewById(R.id.option_three).performClick();
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next().getAction());
        settings.findViewById(R.id.option_one).performClick();
        assertEquals(DrawerActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void pinCheckBeforeACancelReturnsResult30() {
        // Opened with status askrealpass, Change_mPIN only checks the PIN. A wrong one keeps it
        // open, and the right one finishes it with result 30 without starting anything.
        Intent check = new Intent(RuntimeEnvironment.getApplication(), Change_mPIN.class)
                .putExtra("status", "askrealpass").putExtra("from", "OnlineInvoice");
        Change_mPIN pin = TestSupport.start(Change_mPIN.class, check);
        TestSupport.typePin(pin.pinField, "4321");
        assertFalse(pin.isFinishing());
        TestSupport.typePin(pin.pinField, "1234");
        assertTrue(pin.isFinishing());
        assertEquals(30, shadowOf(pin).getResultCode());
        assertNull(next());
    }

    private static AlertDialog openLogoutDialog(Settings settings) {
        settings.findViewById(R.id.logout).performClick();
        assertTrue(settings.alertDialog.isShowing());
        return settings.alertDialog;
    }

    /**
     * getNextStartedActivity removes the intent it returns, unlike peekNextStartedActivity, so
     * each call moves on to the next started activity.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
