/*
 * Robolectric tests run against ServerTest's stub server. Each test signs in, sets and confirms
 * PIN 1234, then drives DrawerActivity and the OnlineFetchData download it starts. Helpers compare
 * local ids with the stub's seed JSON in server.db, dump every table to catch unwanted writes, and
 * count log lines per tag to know when Volley replies were handled. Changes to server.db are made
 * inside synchronized (server.db), the lock the stub needs before it answers.
 */
package com.calrania.ordersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.v4.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * The main screen as the PIN screen opens it: the first download on first use, the tabs, the
 * drawer, and the background update check afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest extends ServerTest {
    /**
     * The tables the download fills, in the order it works through them; the page-deletion test
     * pairs TABLES[i] with tablesDone == i.
     */
    static final String[] TABLES = {"personal_merchant", "personal_merchant_details", "personal_broker",
            "personal_broker_details", "trader_shade_card", "trader_shade_card_colour", "personal_job_work_worktype"};

    Application app;
    OrderSupportDbHelper db;
    /**
     * The device zone when the test object is built, put back after each test because one test
     * moves it to GMT+14:00.
     */
    TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Opens the app's database, so queries here see what the activities stored.
        db = new OrderSupportDbHelper(app);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Signs in with a PIN and returns the DrawerActivity intent the PIN screen started. */
    private Intent signedIn(String email, String password) {
        Personal_mPIN set = TestSupport.start(Personal_mPIN.class, TestSupport.signIn(email, password, server.domain()));
        // The first PIN screen takes the new PIN. The screen it starts asks again, and only the
        // confirming one starts the next activity.
        TestSupport.typePin(set.pinInput, "1234");
        Personal_mPIN confirm = TestSupport.start(Personal_mPIN.class, shadowOf(set).getNextStartedActivity());
        TestSupport.typePin(confirm.pinInput, "1234");
        return shadowOf(confirm).getNextStartedActivity();
    }

    /** Opens the main screen for the first time and runs the download it starts, in pages of pageSize. */
    private DrawerActivity firstUse(Intent drawerIntent, String pageSize) {
        DrawerActivity drawer = TestSupport.start(DrawerActivity.class, drawerIntent);
        Intent fetchIntent = shadowOf(drawer).getNextStartedActivity();
        assertEquals(OnlineFetchData.class.getName(), fetchIntent.getComponent().getClassName());
        // Built by hand instead of started, so pageSize can be set before setup runs its creation.
        ActivityController<OnlineFetchData> fetch = Robolectric.buildActivity(OnlineFetchData.class, fetchIntent);
        fetch.get().pageSize = pageSize;
        fetch.setup();
        // Finishing ends the wait whether the download worked or failed.
        TestSupport.waitFor(() -> fetch.get().isFinishing());
        return drawer;
    }

    private static int logs(String tag) {
        // ShadowLog keeps every line, so the count only grows, and a rise marks a new reply.
        return ShadowLog.getLogsForTag(tag).size();
    }

    /**
     * Opens the main screen again (first use done), waits for its update check and, if that
     * started the syncs ("Records Updated!"), for every sync reply.
     */
    private void reopen(Intent drawerIntent) {
        String[] syncTags = {"_!ResUpdateDatabase", "_!ResMerchantDetail", "_!ResBroker", "_!ResBrokerDetail", "_!ResProduct", "_!ResColor"};
        int[] before = new int[syncTags.length];
        for (int i = 0; i < syncTags.length; i++) {
            // Counted before the reopen, so only replies to this reopen are waited for.
            before[i] = logs(syncTags[i]);
        }
        int checks = logs("_!ResGetDataUpdate"), toasts = ShadowToast.shownToastCount();
        TestSupport.start(DrawerActivity.class, drawerIntent);
        // The update check logs its reply under this tag, so a rising count means this reopen's
        // check has been answered.
        TestSupport.waitFor(() -> logs("_!ResGetDataUpdate") > checks);
        // A new toast means the check started the syncs; without one, no sync reply is awaited.
        if (ShadowToast.shownToastCount() > toasts) {
            // work types share the tag "_!ResProduct" with shade cards
            TestSupport.waitFor(() -> {
                for (int i = 0; i < syncTags.length; i++) {
                    // For example, with 3 earlier "_!ResProduct" lines it waits for 5; every other
                    // tag needs one more line than before.
                    if (logs(syncTags[i]) < before[i] + (syncTags[i].equals("_!ResProduct") ? 2 : 1)) {
                        return false;
                    }
                }
                return true;
            });
        }
    }

    /** The server ids of a table, sorted, one entry per row. */
    private String localIds(String table) {
        // Reads only ids, sorted, so the text, such as "[1, 2, 3]", can be compared with seedIds.
        Cursor c = db.getReadableDatabase().rawQuery("select id from " + table + " order by id", null);
        List<Integer> ids = new ArrayList<>();
        while (c.moveToNext()) {
            ids.add(c.getInt(0));
        }
        c.close();
        return ids.toString();
    }

    private String seedIds(String table) {
        JSONArray rows = server.db.optJSONArray(table);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            // optInt gives 0 for a row whose id is not a number.
            ids.add(rows.optJSONObject(i).optInt("id"));
        }
        // Sorted, so the JSON order does not matter.
        Collections.sort(ids);
        return ids.toString();
    }

    private JSONObject seedRow(String table, int id) {
        JSONArray rows = server.db.optJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optInt("id") == id) {
                // The live object is returned, so a put on it changes what the stub serves next.
                return rows.optJSONObject(i);
            }
        }
        // A row that is not there fails the test at once, naming the table and id.
        throw new AssertionError(table + " " + id);
    }

    private void change(String table, int id, String key, String value, String modified) throws Exception {
        // Also sets modified, so the changed row is newer than anything downloaded when the given
        // time is later.
        seedRow(table, id).put(key, value).put("modified", modified);
    }

    /** Every row of every table, in storage order. */
    private String dump() {
        StringBuilder out = new StringBuilder();
        for (String table : TABLES) {
            // Ordered by _id, so the dump also changes when rows come back in another storage
            // order.
            Cursor c = db.getReadableDatabase().rawQuery("select * from " + table + " order by _id", null);
            while (c.moveToNext()) {
                out.append(table).append(DatabaseUtils.dumpCurrentRowToString(c));
            }
            c.close();
        }
        return out.toString();
    }

    private long count(String table) {
        // queryNumEntries counts every row, duplicates included.
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table);
    }

    private String text(String sql) {
        // stringForQuery returns the first column of the first row and throws when no row matches.
        return DatabaseUtils.stringForQuery(db.getReadableDatabase(), sql, null);
    }

    @Test
    public void firstDownloadFillsEveryTablePageByPageThenCloses() {
        // pages of 2: every table but the two broker tables takes two or three
        firstUse(signedIn("ravi@calrania.example", "ravi1234"), "2");
        // The same ids in the same count show that nothing was skipped or stored twice across
        // pages.
        for (String table : TABLES) {
            assertEquals(table, seedIds(table), localIds(table));
        }
        assertEquals("Shree Ganesh Fabrics", text("select company_name from personal_merchant_details where id = 101"));
        // The default true makes a missing key fail, so only a completed download passes.
        assertFalse(app.getSharedPreferences("onlineData", 0).getBoolean("first_time", true));
    }

    @Test
    public void firstDownloadMovesOnWhenTheServerDeletesRowsBetweenPages() throws Exception {
        DrawerActivity drawer = TestSupport.start(DrawerActivity.class, signedIn("ravi@calrania.example", "ravi1234"));
        ActivityController<OnlineFetchData> controller = Robolectric.buildActivity(OnlineFetchData.class, shadowOf(drawer).getNextStartedActivity());
        OnlineFetchData fetch = controller.get();
        // Pages of 7, set before setup so the first request already uses this size.
        fetch.pageSize = "7";
        // Allows 15 s in all before the loop gives up.
        long deadline = System.currentTimeMillis() + 15000;
        int table = 0;
        // while the test holds the lock, the stub answers no request
        synchronized (server.db) {
            // eight more rows in every table, so each needs a second page of 7
            for (String t : TABLES) {
                JSONArray rows = server.db.getJSONArray(t);
                for (int id = 900; id < 908; id++) {
                    // Copied through toString, so each added row is its own object with a new id.
                    rows.put(new JSONObject(rows.getJSONObject(0).toString()).put("id", id));
                }
            }
            // Started inside the lock, so its first request waits until wait releases the lock.
            controller.setup();
            while (!fetch.isFinishing()) {
                assertTrue("the download never ends", System.currentTimeMillis() < deadline);
                // the stub answers the one request sent; its reply is stored and the next page
                // asked for, which waits in the stub until the lock is released again
                server.db.wait(10);
                // Volley delivers replies on the main looper, which Robolectric runs only when it
                // is idled here.
                shadowOf(Looper.getMainLooper()).idle();
                // This holds once per table after its first page is stored; table++ then moves on,
                // so each table's rows are cut exactly once.
                if (table < TABLES.length && fetch.tablesDone == table && fetch.page == 2) {
                    // before the second page the server deletes the eight rows: its total drops
                    // below the 7 rows received
                    JSONArray rows = server.db.getJSONArray(TABLES[table++]);
                    for (int i = 0; i < 8; i++) {
                        // Removing from the end takes out the eight added rows, ids 900 to 907,
                        // and leaves the seed rows.
                        rows.remove(rows.length() - 1);
                    }
                }
            }
        }
        // Every table reached its second page and had its rows cut.
        assertEquals(TABLES.length, table);
        for (String t : TABLES) {
            // Each table holds just the 7 rows of its first page.
            assertEquals(t, 7, count(t));
        }
        assertFalse(app.getSharedPreferences("onlineData", 0).getBoolean("first_time", true));
    }

    @Test
    public void brokenFirstDownloadClosesWithANoticeAndRunsAgainOnTheNextStart() throws Exception {
        Intent drawerIntent = signedIn("ravi@calrania.example", "ravi1234");
        DrawerActivity drawer = TestSupport.start(DrawerActivity.class, drawerIntent);
        // Changed under the lock, so no reply is being built from these rows meanwhile.
        synchronized (server.db) {
            // a bad row in the last table
            seedRow("personal_job_work_worktype", 2).put("is_deleted", "no");
        }
        OnlineFetchData fetch = TestSupport.start(OnlineFetchData.class, shadowOf(drawer).getNextStartedActivity());
        // The failure logs under "_!Error"; waiting on that count marks when it was handled.
        TestSupport.waitFor(() -> logs("_!Error") > 0);
        // Row 1 was stored before row 2's bad value stopped the download, and it stays.
        assertEquals("[1]", localIds("personal_job_work_worktype"));
        assertEquals("Something went wrong! try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(fetch.isFinishing());
        // first_time stays true, so the next main-screen start downloads again.
        assertTrue(app.getSharedPreferences("onlineData", 0).getBoolean("first_time", true));
        // Reopening while first use is still pending starts OnlineFetchData again.
        DrawerActivity again = TestSupport.start(DrawerActivity.class, drawerIntent);
        synchronized (server.db) {
            // this time the first table has a row with a non-integer id
            seedRow("personal_merchant", 2).put("id", "2a");
        }
        OnlineFetchData retry = TestSupport.start(OnlineFetchData.class, shadowOf(again).getNextStartedActivity());
        // A second "_!Error" line shows that the retry failed on its own bad row.
        TestSupport.waitFor(() -> logs("_!Error") > 1);
        assertTrue(retry.isFinishing());
    }

    @Test
    public void mainScreenShowsThreeTabsTheDrawerHistoryAndHandsPickerResultsToTheCurrentTab() {
        DrawerActivity drawer = firstUse(signedIn("ravi@calrania.example", "ravi1234"), "200");
        assertEquals(3, drawer.viewPager.getAdapter().getCount());
        drawer.viewPager.setCurrentItem(1);
        // Runs pending fragment work so that every tab is added before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        Class<?>[] tabs = {OrderSearchFragment.class, OrderReportFragment.class, OrderFormFragment.class};
        for (int page = 0; page < 3; page++) {
            // the tabs find each other under this tag, with the pager id they hard-code
            Fragment tab = drawer.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
            assertEquals(tabs[page], tab.getClass());
            assertTrue(tab.isAdded());
        }
        OrderReportFragment report = (OrderReportFragment) drawer.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
        OrderFormFragment form = (OrderFormFragment) drawer.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");

        // the party picker answers the activity; only the tab on screen takes the party
        report.searchMerchantLayout.performClick();
        // Started from the activity, so the result comes back to DrawerActivity.
        ShadowActivity.IntentForResult picker = shadowOf(drawer).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Request code 1 with merchant 101 and broker 1, as a party pick would return.
        shadowOf(drawer).receiveResult(picker.intent, 1, new Intent().putExtra("merchant_s_id", "101").putExtra("personal_broker_id", "1"));
        assertEquals(1, report.merchantCardContainer.getChildCount());
        assertEquals(0, form.insertCardLayoutExisting.getChildCount());

        // The order-numbers view opens OrderHistory, and the settings button opens Settings.
        report.offlineOrderNumbersView.performClick();
        assertEquals(OrderHistory.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
        drawer.findViewById(R.id.open_settings).performClick();
        assertEquals(Settings.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateCheckStoresNewerServerRowsAndLeavesAnUnchangedServerAlone() throws Exception {
        // east of the server's +05:30, a cutoff written in the device zone would skip the change
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
        Intent drawerIntent = signedIn("ravi@calrania.example", "ravi1234");
        firstUse(drawerIntent, "200");
        // A snapshot taken right after the first download, to compare with the state after an
        // unchanged check.
        String downloaded = dump();

        reopen(drawerIntent);
        // With nothing newer on the server, no row changes, moves or is stored again.
        assertEquals(downloaded, dump());

        synchronized (server.db) {
            // a change in every table, each an hour after the newest local row; one new shade card
            change("personal_merchant", 2, "name", "Mehta Silk Palace", "2024-03-04 12:00:00");
            change("personal_merchant_details", 102, "gst_no", "27AAACM1234K1Z9", "2024-03-08 13:00:00");
            change("personal_broker", 2, "name", "Kiran Agencies", "2024-02-11 10:00:00");
            change("personal_broker_details", 202, "address", "Dadar, Mumbai", "2024-02-13 10:00:00");
            change("trader_shade_card_colour", 4, "hexcode", "#F5F0E1", "2024-02-26 09:00:00");
            change("personal_job_work_worktype", 3, "name", "Hand Embroidery", "2024-01-17 09:00:00");
            server.db.optJSONArray("trader_shade_card").put(new JSONObject("{\"id\": 4, \"trader_id\": 1, \"personal_weaver_grey_quality_id\": 14,"
                    + " \"product_name\": \"Georgette\", \"created\": \"2024-02-22 09:00:00\", \"modified\": \"2024-02-22 09:00:00\"}"));
        }
        reopen(drawerIntent);
        assertEquals("Mehta Silk Palace", text("select name from personal_merchant where id = 2"));
        // The query joins both columns with a space; sub_gst_no now holds "K1Z9", the last four
        // characters of the new gst_no.
        assertEquals("27AAACM1234K1Z9 K1Z9", text("select gst_no || ' ' || sub_gst_no from personal_merchant_details where id = 102"));
        assertEquals("Kiran Agencies", text("select name from personal_broker where id = 2"));
        assertEquals("Dadar, Mumbai", text("select address from personal_broker_details where id = 202"));
        assertEquals("#F5F0E1", text("select hexcode from trader_shade_card_colour where id = 4"));
        assertEquals("Hand Embroidery", text("select name from personal_job_work_worktype where id = 3"));
        assertEquals("Georgette", text("select product_name from trader_shade_card where id = 4"));
        // The ids still match the server's, so changed rows replaced the old ones and the new
        // shade card was added once.
        for (String table : TABLES) {
            assertEquals(table, seedIds(table), localIds(table));
        }
    }

    @Test
    public void inactiveSalesmanIsSignedOutByTheUpdateCheck() {
        Intent drawerIntent = signedIn("suresh@calrania.example", "suresh1234");
        firstUse(drawerIntent, "200");
        DrawerActivity drawer = TestSupport.start(DrawerActivity.class, drawerIntent);
        // Waits until the screen starts any activity, which here is the sign-in screen.
        TestSupport.waitFor(() -> shadowOf(drawer).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
        // The stored salesman row was removed along with the sign-out.
        assertEquals(0, count("salesman_personal"));

        // A new sign-in screen stays open and shows its sign-in button.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(login.isFinishing());
        assertNotNull(login.signInButton);
    }
}
