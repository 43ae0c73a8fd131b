/*
 * Covers choosing and removing a party, a broker, the self broker and a product on the report tab.
 * It also covers the mill report and order-number search with their failure paths, and sharing the
 * report. The helpers share the request field: open sets it from the drawer's next for-result
 * intent, and choose hands the picker's result back with it. drain then empties the
 * started-activity queue so later checks see only new starts.
 */
package com.calrania.ordersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The report tab (DrawerActivity's page 1) after sign-in and the first download. Pickers are
 * started from the intents the tab built; their results go back through DrawerActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderReportFragmentTest extends ServerTest {
    DrawerActivity drawer;
    OrderReportFragment tab;
    /**
     * Intent of the last picker opened; open sets it and choose reuses it, so the two calls must
     * pair.
     */
    Intent request;

    @Before
    public void openReportTab() {
        TestSupport.signInWithPin(server);
        TestSupport.firstDownload();
        drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        drawer.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter's "android:switcher:<pager id>:<position>" tag finds the page at
        // position 1.
        tab = (OrderReportFragment) drawer.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        drain();
    }

    private void drain() {
        // Each poll removes one started activity, so the empty loop runs until the queue is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
    }

    /** Clicks the view and starts the picker it asks for, from the intent the tab built. */
    private <T extends Activity> T open(View opener, Class<T> type) {
        opener.performClick();
        // Peeking reads the for-result intent without removing it.
        request = shadowOf(drawer).peekNextStartedActivityForResult().intent;
        return TestSupport.start(type, request);
    }

    /** Taps a row of the picker's list once it is there and hands the picker's result to the drawer. */
    private void choose(Activity picker, ListView list, int row) {
        // Waits until the row exists because the picker may fill its list asynchronously; the
        // click must make the picker set a result and finish.
        TestSupport.waitFor(() -> list.getAdapter().getCount() > row);
        list.performItemClick(null, row, 0);
        assertTrue(picker.isFinishing());
        shadowOf(drawer).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        drain();
    }

    private void search(View opener, String query, int row) {
        SearchActivity search = open(opener, SearchActivity.class);
        search.searchView.setQuery(query, false);
        // No filter looper is idled here; choose's wait on the adapter count covers the filtering.
        choose(search, search.resultList, row);
    }

    /** The close icon of a card the tab built (card > inner layout > header > icon). */
    private static View closeIcon(ViewGroup container) {
        ViewGroup header = (ViewGroup) ((ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getChildAt(0);
        return header.getChildAt(1);
    }

    @Test
    public void choosePartyBrokerSelfAndProductThenRemoveThem() {
        search(tab.searchBrokerLayout, "Kiran", 0);
        // The broker picker gets "from" "2"; the party picker below gets "1".
        assertEquals("2", request.getStringExtra("from"));
        assertEquals(2, tab.brokerId);
        assertTrue(tab.brokerSelected);
        closeIcon(tab.brokerCardContainer).performClick();
        assertEquals(0, tab.brokerCardContainer.getChildCount());
        assertFalse(tab.brokerSelected);

        tab.selfBrokerButton.performClick();
        assertTrue(tab.brokerSelected);
        assertEquals(0, tab.brokerId);
        tab.cancelSelfIcon.performClick();
        assertFalse(tab.brokerSelected);

        // Shree Ganesh Fabrics is merchant 101; picking it hides the party search, fills transport
        // and adds its broker's card with brokerId 1.
        search(tab.searchMerchantLayout, "Shree", 0);
        assertEquals("1", request.getStringExtra("from"));
        assertEquals(101, tab.merchantId);
        assertEquals(View.GONE, tab.searchMerchantLayout.getVisibility());
        assertEquals("VRL Logistics", tab.transportText.getText().toString());
        assertEquals(1, tab.brokerId);
        assertEquals(1, tab.brokerCardContainer.getChildCount());
        assertEquals(View.VISIBLE, tab.brokerCardContainer.getVisibility());
        // Removing the party also removes the broker card it brought and shows the party search
        // again.
        closeIcon(tab.merchantCardContainer).performClick();
        assertEquals(0, tab.merchantCardContainer.getChildCount());
        assertEquals(0, tab.brokerCardContainer.getChildCount());
        assertEquals(0, tab.merchantId);
        assertEquals(View.VISIBLE, tab.searchMerchantLayout.getVisibility());

        ((RadioButton) tab.unitGroup.findViewById(R.id.unitMTR)).setChecked(true);
        ((RadioButton) tab.exchangeGroup.findViewById(R.id.unitFINISHNEW)).setChecked(true);
        // The intent carries the checked unit and exchange type: MTR and FINISHNEW give "MTR" and
        // "3".
        SearchProductReceive products = open(tab.productSearchLayout, SearchProductReceive.class);
        assertEquals("MTR", request.getStringExtra("unit"));
        assertEquals("3", request.getStringExtra("exchangetype"));
        choose(products, products.listView, 0);
        assertEquals(2, tab.productId);
        assertEquals(1, tab.productCardContainer.getChildCount());
        assertFalse(tab.unitGroup.getChildAt(0).isEnabled());
        closeIcon(tab.productCardContainer).performClick();
        assertEquals(0, tab.productCardContainer.getChildCount());
        assertEquals(0, tab.productId);
        // Removing the product also empties productMap and enables the first unit button again.
        assertTrue(tab.productMap.isEmpty());
        assertTrue(tab.unitGroup.getChildAt(0).isEnabled());
    }

    private String report() {
        tab.submitButton.performClick();
        assertTrue(tab.progressDialog.isShowing());
        TestSupport.waitFor(() -> !tab.progressDialog.isShowing());
        // Returns null when nothing has been loaded into the WebView, so a failing call can ignore
        // the result.
        return shadowOf(tab.reportWebView).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(tab.reportWebView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void millReportShowsTheChosenPartysProductOrSomethingWrong() {
        search(tab.searchMerchantLayout, "Shree", 0);
        SearchProductReceive products = open(tab.productSearchLayout, SearchProductReceive.class);
        // Row 2 is product id 1; for Shree with that product the report lists only QO-1001, with a
        // total over 2 lines.
        choose(products, products.listView, 2);
        assertEquals(1, tab.productId);
        String html = report();
        assertTrue(html, html.contains("QO-1001") && html.contains("Total (2 lines)"));
        assertFalse(html.contains("QO-1002") || html.contains("QO-1003"));
        assertEquals(View.VISIBLE, tab.reportView.getVisibility());
        assertEquals(View.VISIBLE, tab.whatsappButton.getVisibility());

        // With the server down the same submit hides the report and the share button and shows the
        // toast.
        server.stop();
        report();
        assertEquals("Something Wrong!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, tab.reportView.getVisibility());
        assertEquals(View.GONE, tab.whatsappButton.getVisibility());
    }

    @Test
    public void shareReportNeedsWhatsapp() {
        // No party or product is chosen here; the report only has to load so that sharing can be
        // checked.
        report();
        // Robolectric's WebView draws no page, so it gets the height the report would take.
        tab.reportWebView.setMinimumHeight(400);
        shadowOf(Looper.getMainLooper()).idle();
        tab.whatsappButton.performClick();
        // Without WhatsApp installed, the tab opens its store page.
        assertEquals("App is not Installed", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.whatsapp", shadowOf(drawer).getNextStartedActivity().getDataString());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(drawer.getPackageManager()).installPackage(whatsapp);
        // Once the package is installed, the screenshot order.jpg is saved and shared through a
        // chooser.
        tab.whatsappButton.performClick();
        Intent chooser = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File shot = new File(Environment.getExternalStorageDirectory(), "order.jpg");
        assertEquals(Uri.fromFile(shot), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(shot.length() > 0);
    }

    /** Searches by order number with the button or Enter; returns the HTML shown once the dialog closes. */
    private String searchOrder(String number, boolean enter) {
        tab.searchOrderField.setText(number);
        if (enter) {
            // Enter on the field starts the same search as the button.
            tab.searchOrderField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        } else {
            tab.searchOrderButton.performClick();
        }
        assertTrue(tab.progressDialog.isShowing());
        assertEquals("Getting Job Work Details", shadowOf(tab.progressDialog).getMessage().toString());
        // millOrdersLayout is hidden while the search is running.
        assertEquals(View.GONE, tab.millOrdersLayout.getVisibility());
        TestSupport.waitFor(() -> !tab.progressDialog.isShowing());
        return shadowOf(tab.reportWebView).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(tab.reportWebView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void searchByOrderNumberShowsThatOrder() {
        // With an empty field only the toast appears and no dialog opens.
        tab.searchOrderButton.performClick();
        assertEquals("Must insert Search Field", ShadowToast.getTextOfLatestToast());
        assertFalse(tab.progressDialog.isShowing());

        String html = searchOrder("QO-1003", false);
        // QO-1003's page includes its product name and no other order.
        assertTrue(html, html.contains("QO-1003") && html.contains("Cotton Cambric Natural"));
        assertFalse(html.contains("QO-1001"));
        assertEquals(View.VISIBLE, tab.reportView.getVisibility());
        assertEquals(View.VISIBLE, tab.whatsappButton.getVisibility());

        server.stop();
        // The Enter path against a stopped server still closes the dialog, which searchOrder waits
        // for, and shows the toast.
        searchOrder("QO-1001", true);
        assertEquals("Something Wrong!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void partyPickReplacesTheBrokerAndItsRemovalClearsTheReportFilter() {
        search(tab.searchBrokerLayout, "Kiran", 0);
        search(tab.searchMerchantLayout, "Shree", 0);
        // The party's broker, id 1, replaces the Kiran Agency choice with id 2.
        assertEquals(1, tab.brokerId);
        assertEquals(1, tab.brokerCardContainer.getChildCount());
        closeIcon(tab.merchantCardContainer).performClick();
        // Removing the party clears brokerSelected as well as its own card.
        assertFalse(tab.brokerSelected);

        // Kothari Textiles (103) sets brokerId 0 with brokerSelected true, the same state as the
        // self broker.
        search(tab.searchMerchantLayout, "Kothari", 0);
        assertEquals(103, tab.merchantId);
        assertEquals(0, tab.brokerId);
        assertTrue(tab.brokerSelected);
        closeIcon(tab.merchantCardContainer).performClick();
        // With the party removed before submitting, the report lists QO-1001, QO-1002 and QO-1003
        // and leaves out JW-2001 and QO-1004.
        String html = report();
        assertTrue(html, html.contains("QO-1001") && html.contains("QO-1002") && html.contains("QO-1003"));
        assertFalse(html.contains("JW-2001") || html.contains("QO-1004"));
    }
}
