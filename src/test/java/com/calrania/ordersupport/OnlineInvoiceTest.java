/*
 * Robolectric tests for the invoice screen of one server order, opened by order id and a new-party
 * flag after signing in with a PIN and the first download. A contacts provider registered under
 * the contacts authority answers every query with an empty cursor and records each inserted phone
 * number in savedContacts, which is cleared before every test. Helpers drive the latest dialog by
 * finding views by text, typing into its first edit field and reading the clipboard. The tests
 * cover copying and sending the order text by SMS and chat, saving a custom number to the server,
 * the PIN-guarded cancel request, and behaviour offline or with the server stopped.
 */
package com.calrania.ordersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** OnlineInvoice: the receipt of one order, sharing its text and the cancel request. */
@RunWith(RobolectricTestRunner.class)
public class OnlineInvoiceTest extends ServerTest {
    /**
     * The exact text expected on the clipboard, in the SMS body and in the chat share; it follows
     * the server's data for order 501.
     */
    static final String ORDER_TEXT = "CALRANIA TEXTILES\n\nORDER NO = QO-1001\nORDER DATE = 01-04-2024\n\n"
            + "Thank you for your order - Calrania Textiles\n\n";
    /**
     * Static because Robolectric creates the provider instance itself, so the tests can only see
     * what it received through shared state.
     */
    static final List<String> savedContacts = new ArrayList<>();

    /** The device contacts: none match a lookup; saved phone numbers are recorded. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns an empty cursor with the asked columns, so no number is ever found
         * as already saved.
         */
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) { return new MatrixCursor(columns); }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // Only rows of the phone MIME type are recorded, taking the number from data1, and
            // every insert returns an item URI with id 1.
            if ("vnd.android.cursor.item/phone_v2".equals(values.getAsString("mimetype"))) savedContacts.add(values.getAsString("data1"));
            return ContentUris.withAppendedId(uri, 1);
        }
    }

    @Before
    public void signInAndDownload() {
        TestSupport.signInWithPin(server);
        TestSupport.firstDownload();
        savedContacts.clear();
        // Registers the provider under the contacts authority so contact reads and writes by the
        // screen reach it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    }

    /** Opens the invoice with the extras the order lists give it and waits for the details. */
    private OnlineInvoice open(String orderId, String newParty) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineInvoice.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("new_party", newParty);
        OnlineInvoice invoice = TestSupport.start(OnlineInvoice.class, intent);
        // The details are loaded once the progress dialog is hidden.
        TestSupport.waitFor(() -> !invoice.progressDialog.isShowing());
        return invoice;
    }

    /**
     * Unlike the receipt test's helper, empty TextViews are skipped, so blank views never appear
     * in the lists.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    /**
     * Every dialog helper acts on the most recently shown dialog.
     */
    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the share button and returns the numbers its picker offers. */
    private static List<String> offered(View button) {
        button.performClick();
        List<String> rows = texts(dialogView());
        // Drops the first text found, which comes before the rows, leaving the numbers and any
        // extra row.
        return rows.subList(1, rows.size());
    }

    /** Taps the picker row, or the dialog button, that shows this text. */
    private static void tap(String text) {
        ArrayList<View> matches = new ArrayList<>();
        dialogView().findViewsWithText(matches, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first view containing the text; if it has no click listener, as with a row's
        // label, its parent gets the click.
        View view = matches.get(0);
        (view.hasOnClickListeners() ? view : (View) view.getParent()).performClick();
    }

    /**
     * Types into the first edit field of the latest dialog and confirms with OK.
     */
    private static void type(String text) {
        List<View> fields = new ArrayList<>();
        collectFields(dialogView(), fields);
        ((EditText) fields.get(0)).setText(text);
        tap("OK");
    }

    private static void collectFields(View view, List<View> out) {
        if (view instanceof EditText) out.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectFields(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static String text(OnlineInvoice invoice, int id) {
        return ((TextView) invoice.findViewById(id)).getText().toString();
    }

    private static String clipboard(OnlineInvoice invoice) {
        return ((ClipboardManager) invoice.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void invoiceShowsTheOrderAndSendsItsTextToAPickedNumber() {
        OnlineInvoice invoice = open("501", "0");
        assertEquals("Shree Ganesh Fabrics", text(invoice, R.id.merchant_name));
        assertEquals("Mahesh Jain", text(invoice, R.id.broker_name));
        assertEquals("Calrania Textiles", text(invoice, R.id.company_name));
        assertEquals("RAVI PATEL", text(invoice, R.id.salesmanName));
        assertEquals("01-04-2024", text(invoice, R.id.date));
        assertEquals("2.5 %", text(invoice, R.id.less));
        // The second product shows 10 - 2 x 41.50 and then 8.
        assertEquals(Arrays.asList("Rayon 60 GSM", "Rayon 60 GSM Red", "20 - 0 x 41.50", "20",
                "Rayon 60 GSM", "Rayon 60 GSM Navy", "10 - 2 x 41.50", "8"), texts(invoice.productsLayout));
        assertEquals("Total TP 30", text(invoice, R.id.total_text) + " " + text(invoice, R.id.total_val));

        invoice.copyImage.performClick();
        assertEquals(ORDER_TEXT, clipboard(invoice));

        // Opening the picker offers the party's numbers plus an Add Custom Number row and saves
        // each number to the contacts.
        assertEquals(Arrays.asList("9876500001", "9876511111", "Add Custom Number"), offered(invoice.msgImage));
        assertEquals(Arrays.asList("9876500001", "9876511111"), savedContacts);
        tap("9876511111");
        Intent sms = shadowOf(invoice).getNextStartedActivity();
        assertEquals("sms:9876511111", sms.getDataString());
        assertEquals(ORDER_TEXT, sms.getStringExtra("sms_body"));

        // Without the com.whatsapp package installed, picking a number shows a toast and opens its
        // store page instead.
        offered(invoice.whatsappImage);
        tap("9876500001");
        assertEquals("App is not Installed", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.whatsapp", shadowOf(invoice).getNextStartedActivity().getDataString());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Once the package exists, the number goes to the clipboard and a chooser is started whose
        // target intent carries the order text.
        shadowOf(invoice.getPackageManager()).installPackage(whatsapp);
        offered(invoice.whatsappImage);
        tap("9876500001");
        assertEquals("9876500001", clipboard(invoice));
        Intent share = shadowOf(invoice).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ORDER_TEXT, share.getStringExtra(Intent.EXTRA_TEXT));

        // The direct button opens an smsto URI for the number, aimed at that package.
        offered(invoice.directWhatsappImage);
        tap("9876500001");
        Intent chat = shadowOf(invoice).getNextStartedActivity();
        assertEquals("smsto:9876500001", chat.getDataString());
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals(ORDER_TEXT, chat.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void customNumberIsSavedToTheServerThenUsedAndOffered() {
        OnlineInvoice invoice = open("501", "0");
        offered(invoice.msgImage);
        tap("Add Custom Number");
        // An empty entry and one of only separators get the same toast, and no request starts.
        type("");
        assertEquals("Must insert Number", ShadowToast.getTextOfLatestToast());
        type(" - ");
        assertEquals("Must insert Number", ShadowToast.getTextOfLatestToast());
        assertFalse(invoice.progressDialog.isShowing());
        // Spaces, the plus sign and dashes are dropped: "+91 99090-12345" becomes 919909012345,
        // which opens the SMS and is offered next time before the custom row.
        type("+91 99090-12345");
        TestSupport.waitFor(() -> !invoice.progressDialog.isShowing());
        assertEquals("sms:919909012345", shadowOf(invoice).getNextStartedActivity().getDataString());
        assertEquals(Arrays.asList("9876500001", "9876511111", "919909012345", "Add Custom Number"), offered(invoice.msgImage));

        server.stop();
        // The picker from the last offered call is still the latest dialog; with the server
        // stopped, saving fails with a toast.
        tap("Add Custom Number");
        type("9000000001");
        TestSupport.waitFor(() -> !invoice.progressDialog.isShowing());
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newPartyOrderOpenedFromAnOrderListOffersThePartyMobile() {
        // Order 505 is a new-party order, so its party mobile is the only number offered, with no
        // custom row.
        OnlineInvoice invoice = open("505", "0");
        assertEquals("Patel Sarees", text(invoice, R.id.merchant_name));
        assertEquals("24PATEL5678Q1Z2", text(invoice, R.id.gst_no));
        assertEquals("Total PCS 15", text(invoice, R.id.total_text) + " " + text(invoice, R.id.total_val));
        assertEquals(Arrays.asList("9712300005"), offered(invoice.msgImage));
    }

    @Test
    public void dateInAnotherLayoutIsShownAsSentAndANumberOfOnlySeparatorsStillOpensTheSms() throws Exception {
        synchronized (server.db) {
            // Holds the lock on the server data while changing it.
            server.db.getJSONArray("orders").getJSONObject(4).put("order_date", "2024-03-25").put("new_party_mobile", "-"); // id 505
        }
        OnlineInvoice invoice = open("505", "0");
        assertEquals("2024-03-25", text(invoice, R.id.date));
        assertEquals(Arrays.asList("-"), offered(invoice.msgImage));
        tap("-");
        // Stripping the separators leaves no digits, yet the SMS screen still opens with a bare
        // sms: URI.
        assertEquals("sms:", shadowOf(invoice).getNextStartedActivity().getDataString());
    }

    @Test
    public void cancelRequestTakesAReasonAndThePinThenDisablesCancel() {
        OnlineInvoice invoice = open("501", "0");
        assertTrue(invoice.cancelButton.isEnabled());
        invoice.cancelButton.performClick();
        // An empty reason is refused; a given reason starts the PIN screen for a result with
        // status askrealpass.
        type("");
        assertEquals("Must insert Cancellation Reason", ShadowToast.getTextOfLatestToast());
        type("Party postponed");
        IntentForResult pin = shadowOf(invoice).getNextStartedActivityForResult();
        assertEquals("askrealpass", pin.intent.getStringExtra("status"));

        // The PIN screen is started by hand with the same intent: 4321 keeps it open and 1234
        // finishes it.
        Change_mPIN check = TestSupport.start(Change_mPIN.class, pin.intent);
        TestSupport.typePin(check.pinField, "4321");
        assertFalse(check.isFinishing());
        TestSupport.typePin(check.pinField, "1234");
        assertTrue(check.isFinishing());
        // Cancel stays enabled until the PIN result is delivered back to the invoice.
        assertTrue(invoice.cancelButton.isEnabled());
        shadowOf(invoice).receiveResult(pin.intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        TestSupport.waitFor(() -> !invoice.cancelButton.isEnabled());
        assertEquals("Cancel Request sent successfully.", ShadowToast.getTextOfLatestToast());

        // A fresh screen for the same order also shows cancel disabled.
        assertFalse(open("501", "0").cancelButton.isEnabled());
    }

    @Test
    public void offlineInvoiceOffersNoCustomNumberNorCancelAndAFailedLoadHidesIt() {
        OnlineInvoice invoice = open("501", "0");
        // A null active network counts as offline: the picker loses the custom row and a cancel
        // stops with a toast instead of the PIN screen.
        shadowOf((ConnectivityManager) invoice.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(Arrays.asList("9876500001", "9876511111"), offered(invoice.msgImage));
        invoice.cancelButton.performClick();
        type("Party postponed");
        assertEquals("Check your internet connection.", ShadowToast.getTextOfLatestToast());
        assertNotEquals(Change_mPIN.class.getName(), shadowOf(invoice).getNextStartedActivity().getComponent().getClassName());

        server.stop();
        // With the server stopped, a failed load leaves the invoice card hidden.
        assertEquals(View.GONE, open("502", "0").invoiceCard.getVisibility());
    }
}
