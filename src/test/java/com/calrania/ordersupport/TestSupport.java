package com.calrania.ordersupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputEditText;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Drives the app as a user would against the stub server: sign-in, PIN, first download. Volley
 * delivers its replies on the main looper, so waiting means idling that looper.
 */
class TestSupport {

    static StubServer startServer() {
        return StubServer.start(0, new File("stubs/seed.json"));
    }

    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void grantLoginPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.VIBRATE);
    }

    /** Types the credentials into the sign-in form and waits for the activity it opens. */
    static Intent signIn(String email, String password, String domain) {
        grantLoginPermissions();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.emailField.setText(email);
        login.passwordField.setText(password);
        login.domainField.setText(domain);
        login.signInButton.performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Starts the intent's activity and returns it, set up. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types a PIN digit by digit, as the keyboard would. */
    static void typePin(EditText field, String pin) {
        for (char c : pin.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    /** Signs in as Ravi and sets the PIN 1234: the state every later job starts from. */
    static void signInWithPin(StubServer server) {
        Personal_mPIN set = start(Personal_mPIN.class, signIn("ravi@calrania.example", "ravi1234", server.domain()));
        typePin(set.pinInput, "1234");
        Personal_mPIN confirm = start(Personal_mPIN.class, shadowOf(set).getNextStartedActivity());
        typePin(confirm.pinInput, "1234");
    }

    /** Runs the first full download and waits until it closes. */
    static void firstDownload() {
        ActivityController<OnlineFetchData> fetch = Robolectric.buildActivity(OnlineFetchData.class).setup();
        waitFor(() -> fetch.get().isFinishing());
    }
}
