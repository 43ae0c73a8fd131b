/*
 * Walks the PIN screen through setting and confirming a PIN and being asked for it on each start.
 * It also covers locking for thirty seconds after five wrong entries, both at start-up and when a
 * caller asks for confirmation, and signing in again when the PIN is forgotten. Screens are
 * started by hand from the intents the previous screen queued, which next() takes from the
 * application's shared queue. The stored PIN and the clear_to_go flag are read from the "security"
 * preferences. reopen() drains that queue before starting the login screen, so the intent it picks
 * up is the one the login screen just queued.
 */
package com.calrania.ordersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PinTest extends ServerTest {
    SharedPreferences security = RuntimeEnvironment.getApplication().getSharedPreferences("security", 0);

    @Test
    public void setAndConfirmPin() {
        // A fresh sign-in lands on the set mode, where the reset button is gone.
        Personal_mPIN set = TestSupport.start(Personal_mPIN.class, TestSupport.signIn("ravi@calrania.example", "ravi1234", server.domain()));
        assertEquals("Set mPIN", set.label.getText().toString());
        assertEquals(View.GONE, set.resetButton.getVisibility());
        TestSupport.typePin(set.pinInput, "1234");
        // The first entry is not stored yet; it travels to the confirm screen in the setpass
        // extra.
        Intent confirmIntent = next();
        assertEquals("1234", confirmIntent.getStringExtra("setpass"));
        Personal_mPIN confirm = TestSupport.start(Personal_mPIN.class, confirmIntent);
        assertEquals("Confirm mPIN", confirm.label.getText().toString());

        // A mismatch clears the field, starts nothing and leaves clear_to_go false, so the user
        // retries on the same screen.
        TestSupport.typePin(confirm.pinInput, "4321");
        assertEquals("mPIN and Confirm mPIN must Match!", ShadowToast.getTextOfLatestToast());
        assertEquals("", confirm.pinInput.getText().toString());
        assertFalse(security.getBoolean("clear_to_go", false));
        assertNull(next());

        // Only a matching confirmation stores the PIN under m_password, sets clear_to_go and opens
        // the drawer.
        TestSupport.typePin(confirm.pinInput, "1234");
        assertOpened(DrawerActivity.class);
        assertTrue(security.getBoolean("clear_to_go", false));
        assertEquals("1234", security.getString("m_password", null));
    }

    @Test
    public void nextStartAsksForThePin() {
        TestSupport.signInWithPin(server);
        Personal_mPIN pin = reopen();
        assertEquals("Enter mPIN", pin.label.getText().toString());
        TestSupport.typePin(pin.pinInput, "1234");
        assertOpened(DrawerActivity.class);
    }

    @Test
    public void fiveWrongPinsLockThirtySecondsAcrossAReopen() {
        TestSupport.signInWithPin(server);
        Personal_mPIN pin = reopen();
        // Each of the first four wrong PINs reports the tries left, from 4 down to 1, and clears
        // the field.
        for (int left = 4; left > 0; left--) {
            TestSupport.typePin(pin.pinInput, "9999");
            assertEquals("Wrong Password! Remaining try " + left, ShadowToast.getTextOfLatestToast());
            assertEquals("", pin.pinInput.getText().toString());
        }
        // The fifth wrong PIN finishes the screen without starting anything.
        TestSupport.typePin(pin.pinInput, "9999");
        assertEquals("Now wait 30 Sec to Try again!", ShadowToast.getTextOfLatestToast());
        assertTrue(pin.isFinishing());
        assertNull(next());

        // The lock is still in force after a reopen, so it is kept outside the activity; the field
        // stays disabled while the countdown runs.
        Personal_mPIN locked = reopen();
        assertFalse(locked.pinInput.isEnabled());
        // After 10 seconds the countdown text shows and input is still blocked; after 31 seconds
        // in all the field is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(locked.timerText.getText().toString().startsWith("Remaining Seconds: "));
        assertFalse(locked.pinInput.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(locked.pinInput.isEnabled());
        TestSupport.typePin(locked.pinInput, "1234");
        assertOpened(DrawerActivity.class);
        // A correct PIN after the lock leaves the next start unlocked.
        assertTrue(reopen().pinInput.isEnabled());
    }

    @Test
    public void pinConfirmationForACallerLocksAfterFiveWrongPinsToo() {
        TestSupport.signInWithPin(server);
        // With a from extra the screen confirms the PIN for a caller instead of opening the
        // drawer.
        Personal_mPIN pin = TestSupport.start(Personal_mPIN.class,
                new Intent(RuntimeEnvironment.getApplication(), Personal_mPIN.class).putExtra("from", "Settings"));
        for (int i = 0; i < 5; i++) {
            TestSupport.typePin(pin.pinInput, "9999");
        }
        assertEquals("Now wait 30 Sec to Try again!", ShadowToast.getTextOfLatestToast());
        assertFalse(pin.pinInput.isEnabled());
        // In this mode the lock disables the field but keeps the screen open.
        assertFalse(pin.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(pin.pinInput.isEnabled());
        TestSupport.typePin(pin.pinInput, "1234");
        // A correct PIN then sets result code 85 for the caller.
        assertEquals(85, shadowOf(pin).getResultCode());
    }

    @Test
    public void forgotPinSignsInAgainAndSetsANewPin() {
        TestSupport.signInWithPin(server);
        Personal_mPIN pin = reopen();
        pin.resetButton.performClick();
        LoginActivity login = TestSupport.start(LoginActivity.class, next());
        // The login reached from the reset button hides the domain field.
        assertEquals(View.GONE, login.domainField.getVisibility());
        login.emailField.setText("demo@vendor.example");
        login.passwordField.setText("demo1234");
        // Done on the password field submits the form; the wait ends once the login has queued its
        // next screen.
        login.passwordField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The stored salesman id is now 3, the one from this sign-in.
        assertEquals("3", login.dbHelper.getSalesmanIntField(login.dbHelper.orderSalesmanId));

        Personal_mPIN set = TestSupport.start(Personal_mPIN.class, next());
        assertEquals("Set mPIN", set.label.getText().toString());
        TestSupport.typePin(set.pinInput, "5678");
        // The new PIN goes through set and confirm again, and the next start accepts 5678.
        TestSupport.typePin(TestSupport.start(Personal_mPIN.class, next()).pinInput, "5678");
        assertOpened(DrawerActivity.class);
        TestSupport.typePin(reopen().pinInput, "5678");
        assertOpened(DrawerActivity.class);
    }

    /** The next activity started anywhere in the app (the queue is shared). */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertOpened(Class<?> type) {
        // Each call consumes one queued intent, so consecutive calls check consecutive starts.
        assertEquals(type.getName(), next().getComponent().getClassName());
    }

    /** Starts the app again as the launcher does; with a PIN set it hands over to the PIN screen. */
    static Personal_mPIN reopen() {
        // next() both reads and removes, so the empty loop drains the queue.
        while (next() != null) {
            // drop what earlier steps started
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a PIN set, the login screen finishes at once and queues the PIN screen.
        assertTrue(login.isFinishing());
        return TestSupport.start(Personal_mPIN.class, next());
    }
}
