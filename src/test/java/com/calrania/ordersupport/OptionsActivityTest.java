/*
 * Drives OptionsActivity under Robolectric against the server field inherited from ServerTest,
 * with a PIN sign-in before each test. Each test opens the screen with a phone number in the
 * "phonenumber" extra and waits for its loading dialog to close. It then reads the list back one
 * row at a time through the adapter. One test checks row order for three numbers, the search box
 * narrowing the list and the tap that starts OnlineInvoice; the other checks an unknown number and
 * a stopped server.
 */
package com.calrania.ordersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrania.ordersupport.quickbubble.OptionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** quickbubble.OptionsActivity: the orders that go with a caller's phone number. */
@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest extends ServerTest {

    @Before
    public void signIn() {
        // Each test starts signed in through TestSupport's PIN flow against this test's server, so
        // the screen's request is made as that user.
        TestSupport.signInWithPin(server);
    }

    /** Starts the screen for the number and waits until its loading dialog closes. */
    private static OptionsActivity open(String phoneNumber) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptionsActivity.class);
        intent.putExtra("phonenumber", phoneNumber);
        OptionsActivity screen = Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();
        // The dialog is read right after setup, so it is the loading dialog the screen showed
        // while fetching; waiting for it to close lets the fetch finish before any rows are read.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !loading.isShowing());
        return screen;
    }

    /** The order number and shown status of every listed row, as the list's adapter draws them. */
    private static List<String> rows(OptionsActivity screen) {
        ListView list = screen.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView is called twice with a null convertView, so each call inflates a fresh row;
            // the two TextViews come from separate views of the same position.
            TextView orderNo = adapter.getView(i, null, list).findViewById(R.id.orderNo);
            TextView status = adapter.getView(i, null, list).findViewById(R.id.status);
            // A row reads as order number, a space, then status, for example "JW-2003 in_cutting".
            rows.add(orderNo.getText() + " " + status.getText());
        }
        return rows;
    }

    @Test
    public void partyBrokerAndSalesmanNumbersListTheirOrdersOpenOnesFirst() {
        // Open orders come before finished ones: in_cutting and pending precede completed, and
        // cancelled is last.
        assertEquals(Arrays.asList("JW-2003 in_cutting", "QO-1001 pending", "QO-1003 completed"), rows(open("9876500001")));
        assertEquals(Arrays.asList("QO-1004 approved", "QO-1002 in_cutting", "JW-2002 cancelled"), rows(open("9898000002")));
        // The number is given with a country code and spaces and must still find its four orders.
        OptionsActivity mine = open("+91 98250 11111");
        assertEquals(Arrays.asList("JW-2001 on the way", "QO-1002 in_cutting", "QO-1001 pending", "QO-1003 completed"), rows(mine));

        ((EditText) mine.findViewById(R.id.etSearch)).setText("qo-100");
        ListView list = mine.findViewById(R.id.list);
        // Typing "qo-100" in lower case filters asynchronously; the wait covers both the adapter
        // count dropping to 3 and the list laying out a child, since getChildAt(0) below needs a
        // drawn row.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3 && list.getChildCount() > 0);
        assertEquals(Arrays.asList("QO-1002 in_cutting", "QO-1001 pending", "QO-1003 completed"), rows(mine));

        // After filtering, the first row is QO-1002; its info view starts OnlineInvoice with that
        // order's server id, 502.
        list.getChildAt(0).findViewById(R.id.item_info).performClick();
        Intent invoice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OnlineInvoice.class.getName(), invoice.getComponent().getClassName());
        assertEquals("502", invoice.getStringExtra("order_id"));
    }

    @Test
    public void unknownNumberAndServerErrorEndWithTheDialogClosed() {
        OptionsActivity unknown = open("9000000000");
        // An unknown number leaves the list with no adapter and shows no toast.
        assertNull(((ListView) unknown.findViewById(R.id.list)).getAdapter());
        assertNull(ShadowToast.getLatestToast());

        // With the server stopped the fetch fails; open still returns because the dialog closes,
        // and the error toast is shown instead of rows.
        server.stop();
        OptionsActivity failed = open("9876500001");
        assertNull(((ListView) failed.findViewById(R.id.list)).getAdapter());
        assertEquals("Something Wrong! Order Not Sent", ShadowToast.getTextOfLatestToast());
    }
}
