/*
 * Drives page 0 of the drawer activity's pager against the test server. setUp signs in with a PIN
 * before building the activity, so the activity opens straight onto the pager. Each test types an
 * order number and triggers the search with Enter or the search button. It then waits for the
 * progress dialog to close and reads the one list row the reply produced through search() and
 * text(). The last test skips the network and hands a reply string straight to the response
 * listener.
 */
package com.calrania.ordersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Page 0 of the main pager: orders looked up by their number. */
@RunWith(RobolectricTestRunner.class)
public class OrderSearchFragmentTest extends ServerTest {
    DrawerActivity drawer;
    OrderSearchFragment page;

    @Before
    public void openSearchTab() {
        TestSupport.signInWithPin(server);
        drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        // The fragment is found by the tag FragmentPagerAdapter gives item 0 of the pager with id
        // R.id.pager, so the lookup depends on that tag format.
        page = (OrderSearchFragment) drawer.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
    }

    /** Types the number, presses Enter in the field and returns the only row listed. */
    private View search(String orderNo) {
        page.searchField.setText(orderNo);
        // Only a key-down Enter is sent, so the field's own key handling must start the search;
        // this covers the keyboard trigger rather than the button.
        page.searchField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The search runs asynchronously; the dialog closing marks that the reply was handled,
        // whether or not it listed anything.
        TestSupport.waitFor(() -> !page.progressDialog.isShowing());
        // Every search here must list exactly one row, so a reply matching several orders or none
        // fails here rather than in the caller.
        assertEquals(1, page.orderList.getAdapter().getCount());
        return page.orderList.getChildAt(0);
    }

    private static String text(View row, int id) {
        View view = row.findViewById(id);
        // A row view that is not VISIBLE (INVISIBLE or GONE) reports the marker "(hidden)" instead
        // of its text, so one string compare checks both visibility and content.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "(hidden)";
    }

    @Test
    public void orderNumberListsTheOrderWithItsStatusAndOpensItsInvoice() {
        // With an empty field the button only shows a toast and sets no adapter, which lets later
        // null checks tell a blocked search from a listed one.
        page.searchButton.performClick();
        assertEquals("Must insert Search Field", ShadowToast.getTextOfLatestToast());
        assertNull(page.orderList.getAdapter());

        View row = search("QO-1002");
        assertEquals("Mehta Silk House", text(row, R.id.partyName));
        assertEquals("in_cutting", text(row, R.id.status));
        assertEquals(View.VISIBLE, row.findViewById(R.id.scissor).getVisibility());
        // The piece line shows the total, the marked pieces and their difference: 40 - 5 = 35.
        assertEquals("PCS : 40 - 5 = 35", text(row, R.id.pcs));

        // The number is typed in lowercase here and still finds its order.
        row = search("jw-2001");
        assertEquals("on the way", text(row, R.id.status));
        assertEquals(View.VISIBLE, row.findViewById(R.id.truck).getVisibility());
        assertEquals("POTLA-2   PCS-12", text(row, R.id.potla));
        assertEquals("TK", text(row, R.id.delivery_status));
        assertEquals("BILL NOs :B-311", text(row, R.id.billNos));

        row = search("QO-1001");
        assertEquals("pending", text(row, R.id.status));
        // Two dates share the one view, separated by a newline.
        assertEquals("01-04\n01-04", text(row, R.id.orderDate));
        assertEquals("(hidden)", text(row, R.id.potla));
        assertEquals("(hidden)", text(row, R.id.cancelReason));

        row = search("JW-2002");
        assertEquals("Patel Sarees", text(row, R.id.partyName));
        assertEquals("cancelled", text(row, R.id.status));
        assertEquals("Party postponed the order", text(row, R.id.cancelReason));

        // Tapping the row's info area starts the invoice screen with the order id and new_party
        // passed as string extras.
        row.findViewById(R.id.item_info).performClick();
        Intent invoice = shadowOf(drawer).getNextStartedActivity();
        assertEquals(OnlineInvoice.class.getName(), invoice.getComponent().getClassName());
        assertEquals("505", invoice.getStringExtra("order_id"));
        assertEquals("0", invoice.getStringExtra("new_party"));
    }

    @Test
    public void failedSearchSaysSoAndListsNothing() {
        // With the server stopped the request fails; the wait below only ends because the error
        // path closes the dialog too.
        server.stop();
        page.searchField.setText("QO-1001");
        page.searchButton.performClick();
        TestSupport.waitFor(() -> !page.progressDialog.isShowing());
        assertEquals("Something Wrong! Order Not Sent", ShadowToast.getTextOfLatestToast());
        assertNull(page.orderList.getAdapter());
    }

    @Test
    public void replyWithAnEmptyPieceCountClosesTheDialogAndListsNothing() {
        // The dialog is shown by hand because calling the listener directly means no search has
        // opened it.
        page.progressDialog.show();
        // An empty total_pcs makes the listener close the dialog and set no adapter instead of
        // listing the order.
        new OrderResponseListener(page).onResponse("{\"orders\":[{\"order_no\":\"QO-1001\",\"total_pcs\":\"\",\"total_mark_pcs\":\"0\"}]}");
        assertFalse(page.progressDialog.isShowing());
        assertNull(page.orderList.getAdapter());
    }
}
