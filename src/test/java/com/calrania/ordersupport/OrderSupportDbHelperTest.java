/*
 * Checks the local SQLite helper on the Robolectric application in several areas. These are the
 * schema, clearing tables with or without the salesman, updates keyed by server id, the
 * modified-time checks and the search cursors. The last area is the stored salesman. Each test
 * opens a new helper in setUp. fill() writes one row to every master-data table with names,
 * numbers and times derived from its arguments, so each expected value can be traced back to a
 * fill call. column() and names() copy a column into a list and close the cursor, and count()
 * counts a table's rows.
 */
package com.calrania.ordersupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.LongPredicate;

/** The local database the downloads fill and the pickers, tabs and invoice read. */
@RunWith(RobolectricTestRunner.class)
public class OrderSupportDbHelperTest {
    OrderSupportDbHelper db;

    @Before
    public void open() {
        db = new OrderSupportDbHelper(RuntimeEnvironment.getApplication());
    }

    /** One row in each master-data table with server id `id`; details ids are 100+id and 200+id. */
    private void fill(int id, String name, long modified, int deleted) {
        // Every merchant starts in group "Surat"; the update test later checks that only row 2
        // moves to "Mumbai".
        db.insertMerchant(id, 10, "Surat", name, 1, 5, modified, deleted, "party");
        // Mobile and GST tail end in the id, so id 3 gives mobile 987653 and tail F1Z3. The
        // address is "<id> Ring Road", so every party contains "Ring"; the search test relies on
        // all three.
        db.insertMerchantDetails(100 + id, id, id, name, "98765" + id, "", "0261", "", "e", id + " Ring Road", name, "b", 12, 120,
                "s", 1, "VRL", 30, 2.5f, deleted, 0, 0, 5, modified, "", "24ABCDE1234F1Z" + id, "F1Z" + id);
        db.insertBroker(id, 10, name, 1, deleted, 5, modified);
        // The broker's first mobile is 98980 followed by the id, e.g. 989801 for id 1 and 989803
        // for id 3.
        db.insertBrokerDetails(200 + id, id, "98980" + id, "", "", "", "e", "Surat", 1, deleted, 0, 0, 5, modified, "");
        db.insertShadeCard(id, 1, 11, name, 5, modified);
        // The second argument is 1 for every id; searchColours filters on that value, so asking
        // for 2 finds nothing.
        db.insertColour(id, 1, name, 82.5f, "Red", "L-1", "#CC2222", "", deleted, 5, modified);
        db.insertWorkType(id, 10, name, deleted, 5, modified);
    }

    private List<String> column(String table, String column) {
        // Ordering by _id makes list positions follow the order of the fill calls, so expected
        // lists read row 1 first.
        Cursor c = db.getReadableDatabase().rawQuery("select " + column + " from " + table + " order by _id", null);
        List<String> values = new ArrayList<>();
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        return values;
    }

    /** The given column of every row of the cursor, which is closed. */
    private List<String> names(Cursor c, String column) {
        List<String> values = new ArrayList<>();
        while (c.moveToNext()) {
            // getColumnIndex gives -1 for a name outside the cursor's projection, so the column
            // asked for must be one the query returns.
            values.add(c.getString(c.getColumnIndex(column)));
        }
        c.close();
        return values;
    }

    private long count(String table) {
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table);
    }

    @Test
    public void freshDatabaseHasEveryTableAndDropAllTablesKeepsOrDropsTheSalesman() {
        // Two indexes and ten tables, in the name order the query sorts by; SQLite's own entries
        // and android_metadata are filtered out so only the helper's schema is compared.
        List<String> expected = Arrays.asList("brokerIndex", "merchantIndex", db.brokerTable, db.brokerDetailsTable, db.workTypeTable,
                db.merchantTable, db.merchantDetailsTable, db.salesmanTable, db.saveNumbersTable, db.productOrderTable, db.shadeCardTable,
                db.colourTable);
        assertEquals(expected, names(db.getReadableDatabase().rawQuery(
                "select name from sqlite_master where type in ('table', 'index') and name not like 'sqlite%' and name != 'android_metadata' order by name", null), "name"));

        fill(1, "one", 1000, 0);
        db.insertSalesman(1, "Ravi", "logo.png", 21, 1, 1, 1, "Calrania", "24AAHCC4821R1ZQ");
        SQLiteDatabase writable = db.getWritableDatabase();
        // With false the seven master-data tables are emptied, shown by their counts summing to
        // zero, while the salesman row stays.
        db.dropAllTables(writable, false);
        assertEquals(0, count(db.merchantTable) + count(db.merchantDetailsTable) + count(db.brokerTable)
                + count(db.brokerDetailsTable) + count(db.shadeCardTable) + count(db.colourTable) + count(db.workTypeTable));
        assertEquals(1, count(db.salesmanTable));
        // With true the salesman table is cleared as well.
        db.dropAllTables(writable, true);
        assertEquals(0, count(db.salesmanTable));
        // Inserting after both drops succeeds, so the tables exist again once dropAllTables
        // returns.
        fill(2, "two", 1000, 0);
        assertEquals(Arrays.asList("two"), column(db.merchantTable, db.merchantName));
    }

    @Test
    public void updatesRewriteOnlyTheRowWithTheServerIdAndMaxIdReadsTheLargest() {
        // On an empty table getMaxId returns 0.
        assertEquals(0, db.getMaxId(db.merchantTable, db.merchantModified));
        fill(1, "one", 1000, 0);
        fill(2, "two", 2000, 0);
        // getMaxId reads the largest value of whichever column it is given, here the modified time
        // 2000 of the second fill.
        assertEquals(2000, db.getMaxId(db.merchantTable, db.merchantModified));
        // Given the id column of broker details, it returns 200 + 2 = 202 from fill(2).
        assertEquals(202, db.getMaxId(db.brokerDetailsTable, db.brokerDetailsId));

        // Each update finds its row by server id, 2 for the master tables and 102 or 202 for the
        // details rows; the asserts below check that row 1 stays as filled.
        db.updateMerchant(2, 10, "Mumbai", "new", 1, 5, 3000, 0, "party");
        db.updateMerchantDetails(102, 2, 2, "new", "", "", "", "", "", "", "", "", 1, 1, "", 1, "", 1, 1f, 0, 0, 0, 5, 3000, "", "", "");
        db.updateBroker(2, 10, "new", 1, 0, 5, 3000);
        db.updateBrokerDetails(202, 2, "new", "", "", "", "", "", 1, 0, 0, 0, 5, 3000, "");
        db.updateShadeCard(2, 1, 11, "new", 5, 3000);
        db.updateColour(2, 1, "new", 1f, "", "", "", "", 0, 5, 3000);
        db.updateWorkType(2, 10, "new", 0, 5, 3000);
        // Only the other-contact column of details row 101 is rewritten; row 102 keeps an empty
        // value.
        db.updateMerchantOtherContact(101, "[\"9876511111\"]", 0, 0);

        assertEquals(Arrays.asList("one", "new"), column(db.merchantTable, db.merchantName));
        assertEquals(Arrays.asList("Surat", "Mumbai"), column(db.merchantTable, db.merchantGroupName));
        assertEquals(Arrays.asList("one", "new"), column(db.merchantDetailsTable, db.detailsCompanyName));
        assertEquals(Arrays.asList("[\"9876511111\"]", ""), column(db.merchantDetailsTable, db.detailsOtherContact));
        assertEquals(Arrays.asList("one", "new"), column(db.brokerTable, db.brokerName));
        // The third argument of updateBrokerDetails lands in the first mobile column, so row 2 now
        // reads "new".
        assertEquals(Arrays.asList("989801", "new"), column(db.brokerDetailsTable, db.brokerDetailsMobile1));
        assertEquals(Arrays.asList("one", "new"), column(db.shadeCardTable, db.shadeCardProductName));
        assertEquals(Arrays.asList("one", "new"), column(db.colourTable, db.colourProductName));
        assertEquals(Arrays.asList("one", "new"), column(db.workTypeTable, db.workTypeName));
        // Work type ids stay 1 and 2, so an update keeps the key it was found by.
        assertEquals(Arrays.asList("1", "2"), column(db.workTypeTable, db.workTypeId));
        // The updated colour's modified time 3000 is now the largest.
        assertEquals(3000, db.getMaxId(db.colourTable, db.colourModified));
    }

    @Test
    public void unchangedSinceHoldsOnlyWithoutALocalRowModifiedAtOrAfterTheTime() {
        // Method references let the same time boundaries be checked on six tables in one loop.
        List<LongPredicate> checks = Arrays.asList(db::isMerchantUnchangedSince, db::isMerchantDetailsUnchangedSince,
                db::isBrokerUnchangedSince, db::isBrokerDetailsUnchangedSince, db::isShadeCardUnchangedSince, db::isColourUnchangedSince);
        for (LongPredicate unchangedSince : checks) {
            // On empty tables every time counts as unchanged.
            assertTrue(unchangedSince.test(0));
        }
        fill(1, "one", 1000, 0);
        for (LongPredicate unchangedSince : checks) {
            // With a row modified at 1000, asking at 999 or 1000 reports a change and only 1001
            // reports none; a row modified exactly at the asked time counts as changed.
            assertFalse(unchangedSince.test(999));
            assertFalse(unchangedSince.test(1000));
            assertTrue(unchangedSince.test(1001));
        }
    }

    @Test
    public void searchesMatchAnywhereOrByPrefixAndLeaveDeletedRowsOut() {
        // Row 2 is flagged deleted wherever fill passes the flag. Shade cards take no such flag,
        // which is why that row still appears in the shade card searches.
        fill(1, "Shree Ganesh Fabrics", 1000, 0);
        fill(2, "Shree Old Traders", 1000, 1);
        fill(3, "Kothari Textiles", 1000, 0);
        String company = db.detailsCompanyName;

        // parties: company name, numbers and GST tail from their start, the address anywhere
        assertEquals(Arrays.asList("Shree Ganesh Fabrics"), names(db.searchMerchants("Shree"), company));
        // Ganesh sits inside the company name, not at its start, so no party matches.
        assertEquals(Arrays.asList(), names(db.searchMerchants("Ganesh"), company));
        // The address matches anywhere, so both live parties match "Ring" and the deleted one is
        // left out.
        assertEquals(Arrays.asList("Shree Ganesh Fabrics", "Kothari Textiles"), names(db.searchMerchants("Ring"), company));
        // Party 3's mobile is exactly 987653; the deleted party 2 has 987652.
        assertEquals(Arrays.asList("Kothari Textiles"), names(db.searchMerchants("987653"), company));
        // The GST tail is matched through fill's last argument, F1Z followed by the id.
        assertEquals(Arrays.asList("Kothari Textiles"), names(db.searchMerchants("F1Z3"), company));
        // brokers, shade cards, work types: anywhere in the name
        assertEquals(Arrays.asList("Shree Ganesh Fabrics"), names(db.searchBrokers("Ganesh"), db.brokerName));
        // Broker search also looks at the mobile, 98980 followed by id 3.
        assertEquals(Arrays.asList("Kothari Textiles"), names(db.searchBrokers("989803"), db.brokerName));
        assertEquals(Arrays.asList("Shree Ganesh Fabrics", "Shree Old Traders"), names(db.searchShadeCards("Shree"), db.shadeCardProductName));
        // An empty query matches every shade card: three rows, the flagged one included.
        assertEquals(3, names(db.searchShadeCards(""), db.shadeCardProductName).size());
        assertEquals(Arrays.asList("Shree Ganesh Fabrics"), names(db.searchWorkTypes("esh"), db.workTypeName));
        // The empty query lists id 3 before id 1, so work types are not returned in ascending id
        // order, and the deleted one is still excluded.
        assertEquals(Arrays.asList("Kothari Textiles", "Shree Ganesh Fabrics"), names(db.searchWorkTypes(""), db.workTypeName));
        // colours of one shade card, from the start of their name
        assertEquals(Arrays.asList("Shree Ganesh Fabrics"), names(db.searchColours("Shree", 1), db.colourProductName));
        // Colours match only from the start of the name and only for the value given as second
        // argument.
        assertEquals(Arrays.asList(), names(db.searchColours("Ganesh", 1), db.colourProductName));
        assertEquals(Arrays.asList(), names(db.searchColours("Shree", 2), db.colourProductName));
    }

    @Test
    public void salesmanFieldsAreNullUntilTheSalesmanIsStored() {
        // Until a salesman is stored both getters return null.
        assertNull(db.getSalesmanIntField(db.orderSalesmanId));
        assertNull(db.getSalesmanStringField(db.orderCompanyName));
        db.insertSalesman(1, "Ravi Patel", "logo.png", 21, 7, 3, 4, "Calrania Textiles", "24AAHCC4821R1ZQ");
        // The integer getter returns strings, so the ids are compared as "1", "21", "7", "3" and
        // "4".
        assertEquals(Arrays.asList("1", "21", "7", "3", "4"), Arrays.asList(db.getSalesmanIntField(db.orderSalesmanId),
                db.getSalesmanIntField(db.orderUserId), db.getSalesmanIntField(db.orderTraderId),
                db.getSalesmanIntField(db.orderCompanyId), db.getSalesmanIntField(db.orderCompanyDetailId)));
        assertEquals(Arrays.asList("Ravi Patel", "logo.png", "Calrania Textiles", "24AAHCC4821R1ZQ"), Arrays.asList(
                db.getSalesmanStringField(db.orderSalesmanName), db.getSalesmanStringField(db.orderLogo),
                db.getSalesmanStringField(db.orderCompanyName), db.getSalesmanStringField(db.orderGstNo)));
    }
}
