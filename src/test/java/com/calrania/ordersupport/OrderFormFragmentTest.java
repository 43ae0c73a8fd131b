/*
 * Exercises OrderFormFragment, page 2 of DrawerActivity's pager, after a PIN sign-in and the first
 * download. A picker is opened by clicking one of the tab's search layouts and started from the
 * intent the tab asked a result for. deliver then feeds the picker's result back through
 * DrawerActivity. open and deliver share the started field, so they must be called in that order.
 * Tests then inspect the cards the tab builds, its id fields, and the params of the single request
 * left in its queue, using server.stop for the failure paths.
 */
package com.calrania.ordersupport;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OrderFormFragmentTest extends ServerTest {
    DrawerActivity drawer;
    OrderFormFragment form;
    /**
     * Set by each open and read by deliver and by request-code checks; a second open before
     * deliver would overwrite it.
     */
    ShadowActivity.IntentForResult started;

    @Before
    public void openFormTab() {
        TestSupport.signInWithPin(server);
        TestSupport.firstDownload();
        drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        // The idle lets the pager attach the page-2 fragment before it is looked up.
        drawer.viewPager.setCurrentItem(2);
        shadowOf(getMainLooper()).idle();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // tag finds the page at position 2.
        form = (OrderFormFragment) drawer.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
        // Drains activities started during setup, so later getNextStartedActivity calls see only
        // what the test itself starts; the loop needs no body because each poll removes an entry.
        while (shadowOf(drawer).getNextStartedActivity() != null) {
        }
    }

    /** Taps the view and starts the picker from the intent the tab started for a result. */
    <T extends Activity> T open(View tap, Class<T> type) {
        tap.performClick();
        // Taking the intent from the for-result queue also gives the request code, which tests
        // compare against 1 to 4.
        started = shadowOf(drawer).getNextStartedActivityForResult();
        return TestSupport.start(type, started.intent);
    }

    /** Hands the finished picker's result to DrawerActivity, as on the picker's return. */
    void deliver(Activity picker) {
        // A picker that is not finishing means the item click set no result, so the test stops
        // here.
        assertTrue(picker.isFinishing());
        // receiveResult passes the picker's code and intent to the drawer as its return would; the
        // idle then runs UI work posted by the result.
        shadowOf(drawer).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the adapters' filter threads finish and their results reach the list. */
    static void settleFilters() {
        // Adapter filtering runs on a background looper thread named "Filter"; idling it runs the
        // pending filter work, and the main idle after the loop publishes the results to the list.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != getMainLooper() && looper.getThread().getName().equals("Filter")) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** The bold titles of the cards in a container. */
    static String cards(ViewGroup container) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++) {
            // Titles are joined with commas and no leading comma; an empty container gives "",
            // which tests use to assert that no card is left.
            titles.append(titles.length() == 0 ? "" : ",").append(firstText((ViewGroup) container.getChildAt(i)));
        }
        return titles.toString();
    }

    /**
     * Depth-first search for the first TextView; a branch with no text falls through to the next
     * child, and null means none was found.
     */
    static String firstText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) return ((TextView) child).getText().toString();
            if (child instanceof ViewGroup) {
                String text = firstText((ViewGroup) child);
                if (text != null) return text;
            }
        }
        return null;
    }

    void pickParty(String query) {
        SearchActivity search = open(form.searchMerchantLayout, SearchActivity.class);
        search.searchView.setQuery(query, false);
        settleFilters();
        // Queries passed to pickParty must match exactly one party, so the pick is always row 0.
        assertEquals(1, search.resultList.getCount());
        shadowOf(search.resultList).performItemClick(0);
        deliver(search);
    }

    @Test
    public void partySearchFiltersFromTwoLettersAndThePickFillsTheForm() {
        SearchActivity search = open(form.searchMerchantLayout, SearchActivity.class);
        // Request code 1 is the party picker; the broker, product and job-work pickers below use
        // 2, 3 and 4.
        assertEquals(1, started.requestCode);
        // One letter lists nothing; the second letter brings up the single match.
        search.searchView.setQuery("S", false);
        settleFilters();
        assertEquals(0, search.resultList.getCount());
        search.searchView.setQuery("Sh", false);
        settleFilters();
        assertEquals(1, search.resultList.getCount());
        shadowOf(search.resultList).performItemClick(0);
        deliver(search);

        // Picking the party fills transport, days and less from its record and also adds its
        // broker's card, setting brokerId 1 and merchantId 101.
        assertEquals("VRL Logistics", form.existingPartyTransportEdit.getText().toString());
        assertEquals("30", form.existingPartyDaysEdit.getText().toString());
        assertEquals("2.5", form.existingPartyLessEdit.getText().toString());
        assertEquals("Shree Ganesh Fabrics", cards(form.insertCardLayoutExisting));
        assertEquals("Mahesh Jain", cards(form.insertCardLayoutBroker));
        assertEquals(View.VISIBLE, form.insertCardLayoutBroker.getVisibility());
        assertEquals(1, form.brokerId);
        assertEquals(101, form.merchantId);

        // Removing the party card shows its search layout again and also removes the broker card
        // that came with it.
        closeIcon(form.insertCardLayoutExisting).performClick();
        assertEquals(View.VISIBLE, form.searchMerchantLayout.getVisibility());
        assertEquals("", cards(form.insertCardLayoutBroker));
        // Kothari Textiles adds no broker card, yet brokerId is 0 and brokerSelected is true, the
        // same state the self-broker button sets in the next test.
        pickParty("Ko");
        assertEquals("Kothari Textiles", cards(form.insertCardLayoutExisting));
        assertEquals("", cards(form.insertCardLayoutBroker));
        assertEquals(0, form.brokerId);
        assertTrue(form.brokerSelected);
    }

    @Test
    public void brokerPickSelfAndClearAndCardRemoval() {
        // Broker picker: request code 2; once a broker is picked, its search layout is hidden.
        SearchActivity search = open(form.searchBrokerLayout, SearchActivity.class);
        assertEquals(2, started.requestCode);
        search.searchView.setQuery("Ki", false);
        settleFilters();
        assertEquals(1, search.resultList.getCount());
        shadowOf(search.resultList).performItemClick(0);
        deliver(search);
        assertEquals("Kiran Agency", cards(form.insertCardLayoutBroker));
        assertEquals(2, form.brokerId);
        assertTrue(form.brokerSelected);
        assertEquals(View.GONE, form.searchBrokerLayout.getVisibility());

        // Removing the broker card also clears brokerSelected.
        closeIcon(form.insertCardLayoutBroker).performClick();
        assertEquals("", cards(form.insertCardLayoutBroker));
        assertFalse(form.brokerSelected);

        form.selfBroker.performClick();
        assertEquals(0, form.brokerId);
        assertTrue(form.brokerSelected);
        form.cancelSelf.performClick();
        assertFalse(form.brokerSelected);
    }

    /** The close icon of the container's only card. */
    static View closeIcon(ViewGroup container) {
        // Walks from the card to its first child, then to that child's first child, which is the
        // header row; the icon is the header's second child. Any change to the card layout breaks
        // every removal check that uses this.
        ViewGroup head = (ViewGroup) ((ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getChildAt(0);
        return head.getChildAt(1);
    }

    @Test
    public void productAndJobWorkPicksAddCardsThatCanBeRemoved() {
        // PCS is checked on opening; after MTR and then GR are clicked, the intent is expected to
        // carry unit "MTR" and exchangetype "2", so GR does not replace the unit.
        assertTrue(((android.widget.RadioButton) form.getView().findViewById(R.id.unitPCS)).isChecked());
        form.getView().findViewById(R.id.unitMTR).performClick();
        form.getView().findViewById(R.id.unitGR).performClick();
        SearchProductReceive products = open(form.searchProductLayout, SearchProductReceive.class);
        assertEquals(3, started.requestCode);
        assertEquals("MTR", started.intent.getStringExtra("unit"));
        assertEquals("2", started.intent.getStringExtra("exchangetype"));
        // The product picker lists three products; row 0 is Cotton Cambric with id 2.
        assertEquals(3, products.listView.getCount());
        shadowOf(products.listView).performItemClick(0);
        deliver(products);
        assertEquals("Cotton Cambric", cards(form.insertCardLayoutProduct));
        assertEquals(2, form.selectedProductId);
        // While a product is chosen the first unit button is disabled; removing the card enables
        // it again.
        assertFalse(form.unitGroup.getChildAt(0).isEnabled());

        closeIcon(form.insertCardLayoutProduct).performClick();
        assertEquals("", cards(form.insertCardLayoutProduct));
        assertEquals(0, form.selectedProductId);
        assertEquals(View.VISIBLE, form.searchProductLayout.getVisibility());
        assertTrue(form.unitGroup.getChildAt(0).isEnabled());

        SearchJobWork jobs = open(form.searchJobWorkLayout, SearchJobWork.class);
        // The job-work picker uses request code 4; row 0 is Dyeing, id 1.
        assertEquals(4, started.requestCode);
        shadowOf(jobs.listView).performItemClick(0);
        deliver(jobs);
        assertEquals("Dyeing", cards(form.insertCardLayoutJobWork));
        assertEquals(1, form.jobWorkId);

        closeIcon(form.insertCardLayoutJobWork).performClick();
        assertEquals("", cards(form.insertCardLayoutJobWork));
        assertEquals(0, form.jobWorkId);
        assertEquals(View.VISIBLE, form.searchJobWorkLayout.getVisibility());
    }

    void pickJobWork() {
        SearchJobWork jobs = open(form.searchJobWorkLayout, SearchJobWork.class);
        shadowOf(jobs.listView).performItemClick(0);
        deliver(jobs);
    }

    void pickProduct() {
        SearchProductReceive products = open(form.searchProductLayout, SearchProductReceive.class);
        shadowOf(products.listView).performItemClick(0);
        deliver(products);
    }

    /** The form fields of the tab's request still in flight. */
    Map<String, String> sent(String path) {
        List<Request<?>> requests = new ArrayList<>();
        // cancelAll is used only to walk the queue: the lambda adds each request and returns the
        // negation of add's true, so no request is cancelled.
        form.requestQueue.cancelAll(r -> !requests.add(r));
        // Exactly one request must be queued, and its URL must be the server domain followed by
        // the path.
        assertEquals(1, requests.size());
        assertEquals(server.domain() + path, requests.get(0).getUrl());
        // The cast expects both endpoints used here to send a JobWorkReportRequest, whose
        // getParams are the form fields.
        return ((JobWorkReportRequest) requests.get(0)).getParams();
    }

    String shownHtml() {
        // The report WebView receives its HTML through loadDataWithBaseURL; the shadow keeps the
        // data from the last call.
        return shadowOf(form.report).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void newPartySubmitNeedsNameAddressMobileGstProductAndBroker() {
        // The new-party section is shown by hand. Submit should enable only once name, address,
        // mobile, GST, a product and a broker are all set, and clearing the mobile disables it
        // again.
        form.newPartyOrder.setVisibility(View.VISIBLE);
        form.newPartyNameEdit.setText("Patel Sarees");
        form.newPartyAddressEdit.setText("3 Station Road, Vapi");
        form.newPartyMobileEdit.setText("9712300005");
        form.newPartyGSTEdit.setText("24PATEL5678Q1Z2");
        assertFalse(form.submitFromButton.isEnabled());
        pickProduct();
        assertFalse(form.submitFromButton.isEnabled());
        form.selfBroker.performClick();
        assertTrue(form.submitFromButton.isEnabled());
        form.newPartyMobileEdit.setText("");
        assertFalse(form.submitFromButton.isEnabled());
    }

    @Test
    public void jobWorkReportSendsTheFiltersAndShowsTheHtmlOrSomethingWrong() {
        assertFalse(form.submitFromButton.isEnabled());
        // In this mode a job-work pick alone enables submit.
        pickJobWork();
        assertTrue(form.submitFromButton.isEnabled());
        pickParty("Ko");
        form.submitFromButton.performClick();
        assertTrue(form.progressDialog.isShowing());
        // Expected params: merchant 103 from Kothari, work_type 1 from Dyeing, an empty product_id
        // since no product was picked, and trader_id and salesman_id of 1.
        Map<String, String> params = sent("mobile_api/mobile_job_work_report/");
        assertEquals("103", params.get("merchant"));
        assertEquals("1", params.get("work_type"));
        assertEquals("", params.get("product_id"));
        assertEquals("1", params.get("trader_id"));
        assertEquals("1", params.get("salesman_id"));
        // The share button appears once the HTML is loaded, so waiting for it ensures shownHtml
        // returns the response.
        TestSupport.waitFor(() -> form.shareToWhatsappButton.getVisibility() == View.VISIBLE);
        assertTrue(shownHtml().contains("<td>JW-2001</td>"));
        assertFalse(form.progressDialog.isShowing());

        // With the server stopped the same submit fails, and the dialog must still close after the
        // error toast.
        server.stop();
        form.submitFromButton.performClick();
        TestSupport.waitFor(() -> ShadowToast.showedToast("Something Wrong!"));
        assertFalse(form.progressDialog.isShowing());
    }

    @Test
    public void shareWithoutWhatsAppOpensTheStoreElseSharesTheScreenshot() {
        form.searchOrderNumberEditText.setText("QO-1001");
        form.searchOrderButton.performClick();
        TestSupport.waitFor(() -> form.shareToWhatsappButton.getVisibility() == View.VISIBLE);
        // A device with no store app either: the store page cannot open.
        shadowOf(drawer.getApplication()).checkActivities(true);
        // With activity checking on and no store app installed, the store page cannot open and the
        // tab shows "No App Available".
        form.shareToWhatsappButton.performClick();
        assertTrue(ShadowToast.showedToast("No App Available"));
        shadowOf(drawer.getApplication()).checkActivities(false);

        // With checking off the market intent starts, after the tab reports that WhatsApp is
        // missing.
        form.shareToWhatsappButton.performClick();
        assertTrue(ShadowToast.showedToast("App is not Installed"));
        assertEquals("market://details?id=com.whatsapp", shadowOf(drawer).getNextStartedActivity().getDataString());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Installing a package named com.whatsapp switches the share button from the store page to
        // sharing.
        shadowOf(drawer.getPackageManager()).installPackage(whatsApp);
        // Robolectric's WebView renders nothing: give the report the height a rendered page has.
        form.scrollView.getChildAt(0).setMinimumHeight(300);
        // Advances the main looper by a second so posted and delayed work runs before the share.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        form.shareToWhatsappButton.performClick();
        // The screenshot is written as order.jpg at the root of external storage and sent through
        // a chooser wrapping an ACTION_SEND with the file's URI.
        File shot = new File(Environment.getExternalStorageDirectory(), "order.jpg");
        assertTrue(shot.length() > 0);
        Intent chooser = shadowOf(drawer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(shot), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void orderNumberSearchNeedsTextThenShowsTheOrderOrSomethingWrong() {
        // An empty order number gives a toast and shows no dialog.
        form.searchOrderButton.performClick();
        assertTrue(ShadowToast.showedToast("Must insert Search Field"));
        assertFalse(form.progressDialog.isShowing());

        form.searchOrderNumberEditText.setText("JW-2001");
        form.searchOrderButton.performClick();
        assertTrue(form.progressDialog.isShowing());
        assertEquals("Getting Job Work Details", shadowOf(form.progressDialog).getMessage().toString());
        // Searching by number posts order_no to get_mill_program_no_details.
        assertEquals("JW-2001", sent("mobile_api/get_mill_program_no_details/").get("order_no"));
        TestSupport.waitFor(() -> !form.progressDialog.isShowing());
        assertTrue(shownHtml().contains("JW-2001"));

        server.stop();
        form.searchOrderButton.performClick();
        TestSupport.waitFor(() -> ShadowToast.showedToast("Something Wrong!"));
        assertFalse(form.progressDialog.isShowing());
    }

    @Test
    public void orderHistoryTextOpensOrderHistory() {
        // Clicking offlineOrderNumber starts OrderHistory.
        form.offlineOrderNumber.performClick();
        assertEquals(OrderHistory.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void partyPickAndRemovalLeaveTheJobWorkCard() {
        // Picking or removing a party leaves the job-work card and jobWorkId alone, while the
        // removal clears merchantId and the broker card.
        pickJobWork();
        pickParty("Sh");
        assertEquals("Dyeing", cards(form.insertCardLayoutJobWork));
        closeIcon(form.insertCardLayoutExisting).performClick();
        assertEquals("", cards(form.insertCardLayoutBroker));
        assertEquals("Dyeing", cards(form.insertCardLayoutJobWork));
        assertEquals(1, form.jobWorkId);
        assertEquals(0, form.merchantId);
    }
}
