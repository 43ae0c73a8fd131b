/*
 * Robolectric tests that insert saved orders straight into the local order table and open the
 * receipt screen on one of them, chosen by its row position in the "pos" extra. Setup signs in and
 * runs the first download, then saves two orders at positions 0 and 1, so the ids inside the order
 * JSON can match the downloaded party, broker, unit and work type data the expected names come
 * from. Each test gathers the texts under chosen view ids in call order and compares the whole
 * list, so the order of ids passed matters.
 */
package com.calrania.ordersupport;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** InvoiceOrderReceipt: a saved order (a row of trader_product_order) shown as a receipt. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceOrderReceiptTest extends ServerTest {

    /**
     * Runs before each test. The first order names a stored merchant and broker and counts pieces
     * with cuts. The second has no merchant id, has new-party fields in mixed case and broker 0,
     * and counts in TP and meter.
     */
    @Before
    public void signInAndDownload() {
        TestSupport.signInWithPin(server);
        TestSupport.firstDownload();
        save(0, "{\"merchant\":\"1\",\"broker\":\"1\",\"unit\":\"pcs\",\"exchangetype\":\"1\",\"work_type_id\":\"1\","
                + "\"transport\":\"VRL Logistics\",\"remark\":\"urgent\",\"less\":\"2.5\",\"days\":\"30\",\"total_meter\":\"1245\",\"total_pcs\":\"30\","
                + "\"cart\":[" + product("Red", "\"pcs\":\"20\",\"cut\":\"41.5\"") + "," + product("Navy", "\"pcs\":\"10\",\"cut\":\"41.5\"") + "]}");
        save(1, "{\"new_party_name\":\"Patel Sarees\",\"new_party_add\":\"3 Station Road, Vapi\",\"new_party_ship_add\":\"Godown 7, Vapi\","
                + "\"new_party_mobile\":\"9712300005\",\"new_party_gst\":\"24patel5678q1z2\",\"broker\":\"0\",\"unit\":\"mtr\",\"exchangetype\":\"5\","
                + "\"work_type_id\":\"2\",\"transport\":\"\",\"remark\":\"\",\"less\":\"0\",\"days\":\"0\",\"total_meter\":\"300\",\"total_pcs\":\"2\","
                + "\"cart\":[" + product("Red", "\"tp\":\"2\",\"meter\":\"300\"") + "]}");
    }

    /**
     * Builds one cart entry for the same product and rate in the given colour. The quantities
     * argument is a raw JSON fragment spliced in after a comma, so it must not start or end with
     * one.
     */
    private static String product(String colour, String quantities) {
        return "{\"order_product_m_id\":\"1\",\"product_name\":\"Rayon 60 GSM\",\"product_colour\":\"" + colour + "\",\"sell_rate\":\"82.5\"," + quantities + "}";
    }

    /**
     * Appends a row with a fixed token; in these fixtures type 0 goes with a stored merchant and
     * type 1 with new-party fields. A test's own save lands after the two from setup, at position
     * 2.
     */
    private static void save(int orderType, String wholeOrder) {
        OrderSupportDbHelper db = new OrderSupportDbHelper(RuntimeEnvironment.getApplication());
        ContentValues row = new ContentValues();
        row.put(db.orderWhole, wholeOrder);
        row.put(db.orderType, orderType);
        // The receipt's date line is this token formatted as milliseconds, as the first test
        // checks.
        row.put(db.orderToken, "1711962000000");
        db.getWritableDatabase().insert(db.productOrderTable, null, row);
    }

    /**
     * Passes the row position as a string, counting from 0 in insertion order.
     */
    private static InvoiceOrderReceipt open(String pos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceOrderReceipt.class);
        intent.putExtra("pos", pos);
        return TestSupport.start(InvoiceOrderReceipt.class, intent);
    }

    /**
     * Adds the text of this view and of every TextView under it, depth first in child order,
     * including empty texts.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Concatenates the texts found under each id in turn, so a container such as the product list
     * contributes every row it holds.
     */
    private static List<String> texts(InvoiceOrderReceipt receipt, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            texts(receipt.findViewById(id), out);
        }
        return out;
    }

    @Test
    public void savedOrderOfAPartyShowsThePartyBrokerProductsAndTotal() {
        InvoiceOrderReceipt receipt = open("0");
        // The pcs unit is shown as PCS with column headers TAKA and MTR, and each product row
        // gives name with colour, pieces, then cut; less gets a percent suffix.
        assertEquals(Arrays.asList("Shree Ganesh Fabrics", "24ABCDE1234F1Z5", "12 Salabatpura, Surat", "Godown 3, Sachin GIDC, Surat",
                "Mahesh Jain", "PCS", "Dyeing", "urgent", "VRL Logistics", "30", "2.5 %", "TAKA", "MTR",
                "Rayon 60 GSM (Red)", "20", "41.5", "Rayon 60 GSM (Navy)", "10", "41.5", "Total PCS", "30"),
                texts(receipt, R.id.merchant_name, R.id.gst_no, R.id.merchant_address, R.id.shipping_address, R.id.broker_name,
                        R.id.unit, R.id.exchangetype, R.id.remark, R.id.transport, R.id.days, R.id.less, R.id.Field1, R.id.Field2,
                        R.id.addProducts, R.id.total_text, R.id.total_val));
        // Formats the same token with the same pattern, so the check holds in whatever time zone
        // the test runs.
        assertEquals(android.text.format.DateFormat.format("dd/MM/yyyy HH:mm", 1711962000000L).toString(),
                ((TextView) receipt.findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void savedOrderOfANewPartyWithoutBrokerShowsSelf() {
        InvoiceOrderReceipt receipt = open("1");
        // New-party fields come out upper-cased, broker 0 is shown as Self, and the mtr unit
        // switches the headers to TP and METER and the total label to Total TP.
        assertEquals(Arrays.asList("PATEL SAREES", "24PATEL5678Q1Z2", "3 STATION ROAD, VAPI", "GODOWN 7, VAPI", "Self", "MTR",
                "TP", "METER", "Rayon 60 GSM (Red)", "2", "300", "Total TP", "2"),
                texts(receipt, R.id.merchant_name, R.id.gst_no, R.id.merchant_address, R.id.shipping_address, R.id.broker_name,
                        R.id.unit, R.id.Field1, R.id.Field2, R.id.addProducts, R.id.total_text, R.id.total_val));
    }

    @Test
    public void savedOrderWithoutTransportRemarkLessOrDaysShowsDashesAndTheRest() {
        // Transport and less are absent and remark and days are null; each shows a dash, and less
        // keeps its percent suffix.
        save(0, "{\"merchant\":\"1\",\"broker\":\"0\",\"unit\":\"pcs\",\"exchangetype\":\"1\",\"work_type_id\":\"1\",\"remark\":null,\"days\":null,"
                + "\"total_meter\":\"830\",\"total_pcs\":\"20\",\"cart\":[" + product("Red", "\"pcs\":\"20\",\"cut\":\"41.5\"") + "]}");
        InvoiceOrderReceipt receipt = open("2");
        assertEquals(Arrays.asList("-", "-", "-", "- %", "Rayon 60 GSM (Red)", "20", "41.5", "Total PCS", "20"),
                texts(receipt, R.id.remark, R.id.transport, R.id.days, R.id.less, R.id.addProducts, R.id.total_text, R.id.total_val));
    }
}
