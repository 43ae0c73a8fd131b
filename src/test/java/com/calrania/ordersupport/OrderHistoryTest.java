/*
 * Checks OrderHistory, started from the offline_order_numbers view on DrawerActivity's report tab,
 * against the server field. Each test signs in its own way, opens the history and waits for its
 * progress dialog to close. It then reads each card as its texts joined with "|". Covered are the
 * card list and search for an active salesman, an invoice tap, an inactive salesman being signed
 * out, and an unreachable server.
 */
package com.calrania.ordersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** OrderHistory, opened from the report tab's offline_order_numbers. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest extends ServerTest {

    private OrderHistory openHistory() {
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        // Page 1 is the report tab; clicking its offline_order_numbers view starts OrderHistory,
        // which TestSupport.start builds from that intent.
        drawer.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1").getView()
                .findViewById(R.id.offline_order_numbers).performClick();
        OrderHistory history = TestSupport.start(OrderHistory.class, shadowOf(drawer).getNextStartedActivity());
        TestSupport.waitFor(() -> !history.progressDialog.isShowing());
        return history;
    }

    /** All texts of a card, joined with "|". */
    private static String text(View view) {
        if (view instanceof TextView) {
            // Text is trimmed, so padding around labels does not show in the joined string.
            return ((TextView) view).getText().toString().trim();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // Every child of a group that is not a CardView is followed by "|", even the last one,
            // which gives the doubled "||" seen in the expected strings; children directly under a
            // CardView get no separator.
            texts.append(text(((ViewGroup) view).getChildAt(i))).append(view instanceof android.support.v7.widget.CardView ? "" : "|");
        }
        return texts.toString();
    }

    private static List<String> cards(OrderHistory history) {
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < history.historyLayout.getChildCount(); i++) {
            cards.add(text(history.historyLayout.getChildAt(i)));
        }
        return cards;
    }

    @Test
    public void activeSalesmanSeesOneCardPerOrderNarrowsThemAndOpensAnInvoice() throws Exception {
        TestSupport.signInWithPin(server);
        OrderHistory history = openHistory();
        // Four cards, newest order first. Job work shows TYPE while the quality orders show
        // STATUS, and dates read as dd-MM-yyyy HH:mm, for example "04-04-2024 15:00".
        assertEquals(Arrays.asList(
                "CH NO :|JW-2001|04-04-2024 15:00||JOB WORKER :|KOTHARI TEXTILES||TYPE :|EXCHANGE||",
                "CH NO :|QO-1002|03-04-2024 11:00||JOB WORKER :|MEHTA SILK HOUSE||STATUS :|IN_PROCESS||",
                "CH NO :|QO-1001|01-04-2024 10:30||JOB WORKER :|SHREE GANESH FABRICS||STATUS :|PENDING||",
                "CH NO :|QO-1003|20-03-2024 12:00||JOB WORKER :|SHREE GANESH FABRICS||STATUS :|COMPLETED||"), cards(history));

        history.searchButton.performClick();
        assertEquals("Must insert Search Field", ShadowToast.getTextOfLatestToast());
        // Search matches part of a number: "QO-100" leaves three cards, with QO-1002 first.
        history.searchInput.setText("QO-100");
        history.searchButton.performClick();
        TestSupport.waitFor(() -> !history.progressDialog.isShowing());
        assertEquals(3, history.historyLayout.getChildCount());
        assertTrue(cards(history).get(0).startsWith("CH NO :|QO-1002|"));

        // The first card, QO-1002, opens OnlineInvoice with order_id 502 and new_party "0".
        history.historyLayout.getChildAt(0).performClick();
        Intent invoice = shadowOf(history).getNextStartedActivity();
        assertEquals(OnlineInvoice.class.getName(), invoice.getComponent().getClassName());
        assertEquals("502", invoice.getStringExtra("order_id"));
        assertEquals("0", invoice.getStringExtra("new_party"));

        // Locks server.db while changing the order date at index 2 of its orders array, which is
        // JW-2001, so the edit does not interleave with other code synchronized on it.
        synchronized (server.db) {
            server.db.getJSONArray("orders").getJSONObject(2).put("order_date", "2024-04-04"); // JW-2001
        }
        history.searchInput.setText("JW-2001");
        history.searchButton.performClick();
        TestSupport.waitFor(() -> !history.progressDialog.isShowing());
        // A date with no time is shown as it was stored, so the card reads 2024-04-04.
        assertEquals(Arrays.asList("CH NO :|JW-2001|2024-04-04||JOB WORKER :|KOTHARI TEXTILES||TYPE :|EXCHANGE||"), cards(history));
    }

    @Test
    public void inactiveSalesmanIsSignedOut() {
        // Signs in with an email and password instead of the PIN; this user's history request is
        // expected to sign them out.
        TestSupport.signIn("suresh@calrania.example", "suresh1234", server.domain());
        OrderHistory history = openHistory();
        assertEquals(0, history.historyLayout.getChildCount());
        Intent login = shadowOf(history).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Sign-out is checked as an empty "security" preferences file and no salesman id left in
        // the local database.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("security", 0).getAll().isEmpty());
        OrderSupportDbHelper db = new OrderSupportDbHelper(RuntimeEnvironment.getApplication());
        assertNull(db.getSalesmanIntField(db.orderSalesmanId));
    }

    @Test
    public void unreachableServerClosesTheDialogWithNoCards() {
        TestSupport.signInWithPin(server);
        // With the server stopped there are no cards, and unlike the inactive case the stored
        // apikey is kept.
        server.stop();
        OrderHistory history = openHistory();
        assertEquals(0, history.historyLayout.getChildCount());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("security", 0).contains("apikey"));
    }
}
