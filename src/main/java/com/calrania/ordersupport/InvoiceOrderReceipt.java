/*
 * Shows one saved order as a read-only receipt. The order is picked by its row position in the
 * local orders query, its stored JSON is parsed, and the merchant, broker, terms and cart lines
 * are written into the layout. New-merchant orders carry their party details in the JSON, while
 * other orders hold an id that is looked up in the local database; the broker and work type are
 * looked up the same way. The order's unit decides which cart keys are read as quantity and value
 * and how the columns are headed, and each cart line becomes one row built by addProductRow, with
 * its quantity added to the total. Any exception inside the parse block shows a short toast and
 * leaves the fields not yet reached unfilled, but the date is still set from the order row.
 */
package com.calrania.ordersupport;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvoiceOrderReceipt extends AppCompatActivity {

    /**
     * Receipt header and footer views, bound in onCreate before any order data is read.
     */
    TextView merchantNameView, merchantAddressView, brokerName,
            dateView, shippingAddressView, gstNoView, transportView, lessView, daysView, unit, exchangeType,
            remarkView, totalTextView, totalValueView, field1View, field2View;

    /**
     * Receives two children per cart line from addProductRow: the row itself and a divider below
     * it.
     */
    LinearLayout productsLayout;

    /**
     * Set to the activity itself in onCreate and used for building views, toasts and the dp
     * conversion, so it is null before then.
     */
    Context context;

    OrderSupportDbHelper dbHelper;

    /**
     * Values parsed from the order JSON. Several are reused as scratch slots, so merchantId ends
     * up holding the shipping address and brokerId the broker's display name.
     */
    String merchantId = null;
    String brokerId = null;
    String transport = null;
    String remark = null;
    String less = null;
    String unitType = null;
    String exchangeTypeCode = null;
    String days = null;
    String sellRate = null;
    String amount = null;
    String quantityValue = null;
    String colour = null;
    String productName = null;
    String totalPcs = null;
    String totalMeter = null;
    String productId = null;

    /**
     * Cart keys chosen from the order's unit: quantityKey names the field that is summed into the
     * total, and valueKey names the field shown in the second number column.
     */
    String quantityKey = null;
    String valueKey = null;
    String meterLabel = null;

    /**
     * Running sum of the quantity of every cart line. It starts at zero and only grows while the
     * cart loop runs.
     */
    Float totalQuantity = 0f;

    /**
     * Row index into the getAllProductOrders cursor, taken from the "pos" extra. It is a position,
     * not an order id.
     */
    int position;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_order_receipt);

        //region # setting app toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Receipt");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //endregion

        context = this;

        productsLayout = (LinearLayout) findViewById(R.id.addProducts);
        merchantNameView = (TextView) findViewById(R.id.merchant_name);
        gstNoView = (TextView) findViewById(R.id.gst_no);
        merchantAddressView = (TextView) findViewById(R.id.merchant_address);
        shippingAddressView = (TextView) findViewById(R.id.shipping_address);
        brokerName = (TextView) findViewById(R.id.broker_name);
        unit = (TextView) findViewById(R.id.unit);
        exchangeType = (TextView) findViewById(R.id.exchangetype);
        remarkView = (TextView) findViewById(R.id.remark);
        transportView = (TextView) findViewById(R.id.transport);
        daysView = (TextView) findViewById(R.id.days);
        lessView = (TextView) findViewById(R.id.less);
        field1View = (TextView) findViewById(R.id.Field1);
        field2View = (TextView) findViewById(R.id.Field2);
        dateView = (TextView) findViewById(R.id.date);
        totalTextView = (TextView) findViewById(R.id.total_text);
        totalValueView = (TextView) findViewById(R.id.total_val);

        // The extra must be a decimal string. A missing or non-numeric value throws here, before
        // any view is filled.
        position = Integer.parseInt(getIntent().getStringExtra("pos"));

        dbHelper = new OrderSupportDbHelper(context);
        Cursor cursor = dbHelper.getAllProductOrders();

        // moveToPosition returns false when the index is outside the result, so an out-of-range
        // position leaves the receipt blank and goes straight to closing the cursor.
        if (cursor != null && cursor.moveToPosition(position)) {
            String orderWhole = cursor.getString(cursor.getColumnIndex(dbHelper.orderWhole));
            int orderType = cursor.getInt(cursor.getColumnIndex(dbHelper.orderType));

            HashMap<String, String> jsonData = new HashMap<>();

            // Required keys are read with get, which throws when a key is absent, and are cast to
            // String, which throws if the JSON value is a number; both land in the catch below.
            try {
                JSONObject jsonObject = new JSONObject(orderWhole);

                // Type 1 carries the new party's name, addresses and GST number as plain text, and
                // they are upper-cased for display.
                if (orderType == 1) { //new merchant
                    String merchantNameValue = (String) jsonObject.get("new_party_name");
                    String merchantAddressValue = (String) jsonObject.get("new_party_add");
                    String merchantShippingAddressValue = (String) jsonObject.get("new_party_ship_add");
                    String merchantMobileValue = (String) jsonObject.get("new_party_mobile");
                    String merchantGstValue = (String) jsonObject.get("new_party_gst");
                    brokerId = (String) jsonObject.get("broker");

                    // Broker "0" means no broker and is shown as "Self". Any other value is a
                    // numeric id resolved to the broker's name, taken from the first row of that
                    // lookup.
                    if (!brokerId.equals("0")) {
                        Cursor brokerCursor = dbHelper.getBrokerWithDetailsByBrokerId(Integer.parseInt(brokerId));
                        brokerCursor.moveToFirst();
                        brokerId = brokerCursor.getString(brokerCursor.getColumnIndex(dbHelper.brokerName));
                        brokerCursor.close();
                    } else {
                        brokerId = "Self";
                    }

                    brokerName.setText(brokerId);
                    merchantNameView.setText(merchantNameValue.toUpperCase());
                    merchantAddressView.setText(merchantAddressValue.toUpperCase());
                    shippingAddressView.setText(merchantShippingAddressValue.toUpperCase());
                    gstNoView.setText(merchantGstValue.toUpperCase());

                } else { //existing merchant
                    // Existing merchants are stored by id only, so the details row supplies the
                    // name, GST number and both addresses, which are shown as stored, without
                    // upper-casing.
                    merchantId = (String) jsonObject.get("merchant");
                    Cursor merchantDetailsCursor = dbHelper.getMerchantWithDetailsByMerchantId(Integer.parseInt(merchantId));
                    merchantDetailsCursor.moveToFirst();

                    merchantId = merchantDetailsCursor.getString(merchantDetailsCursor.getColumnIndex(dbHelper.detailsCompanyName));
                    merchantNameView.setText(merchantId);

                    merchantId = merchantDetailsCursor.getString(merchantDetailsCursor.getColumnIndex(dbHelper.detailsGstNo));
                    gstNoView.setText(merchantId);

                    merchantId = merchantDetailsCursor.getString(merchantDetailsCursor.getColumnIndex(dbHelper.detailsAddress));
                    merchantAddressView.setText(merchantId);

                    merchantId = merchantDetailsCursor.getString(merchantDetailsCursor.getColumnIndex(dbHelper.detailsShippingAddress));
                    shippingAddressView.setText(merchantId);
                    merchantDetailsCursor.close();

                    brokerId = (String) jsonObject.get("broker");

                    if (!brokerId.equals("0")) {
                        Cursor brokerCursor = dbHelper.getBrokerWithDetailsByBrokerId(Integer.parseInt(brokerId));
                        brokerCursor.moveToFirst();
                        brokerId = brokerCursor.getString(brokerCursor.getColumnIndex(dbHelper.brokerName));
                        brokerCursor.close();
                    } else {
                        brokerId = "Self";
                    }

                    brokerName.setText(brokerId);
                }

                // isNull is true both for a missing key and for a JSON null, so an absent optional
                // field shows as "-" instead of failing.
                transport = jsonObject.isNull("transport") ? null : (String) jsonObject.get("transport");
                if (transport == null) transport = "-";
                transportView.setText(transport);

                remark = jsonObject.isNull("remark") ? null : (String) jsonObject.get("remark");
                if (remark == null) remark = "-";
                remarkView.setText(remark);

                less = jsonObject.isNull("less") ? null : (String) jsonObject.get("less");
                if (less == null) less = "-";
                // The percent sign is always appended, so a missing value reads "- %".
                lessView.setText(less + " %");

                days = jsonObject.isNull("days") ? null : (String) jsonObject.get("days");
                if (days == null) days = "-";
                daysView.setText(days);

                unitType = (String) jsonObject.get("unit");
                exchangeTypeCode = (String) jsonObject.get("exchangetype");

                totalMeter = (String) jsonObject.get("total_meter");
                totalPcs = (String) jsonObject.get("total_pcs");

                // Turning the cart into text and parsing it again below works whether the stored
                // value is already a JSON array or a string that holds one.
                Object objectCart = jsonObject.get("cart");

                List<String> items = Arrays.asList("" + objectCart);

                // The unit picks both the keys and the headings. For "mtr", quantities come from
                // "tp" and the second column from "meter", headed TP and METER. A unit not listed
                // here sets no keys and no headings.
                if (unitType.equals("pcs")) {
                    quantityKey = "pcs";
                    valueKey = "cut";
                    meterLabel = "meter";

                    field1View.setText("TAKA");
                    totalTextView.setText("Total PCS");
                    field2View.setText("MTR");

                } else if (unitType.equals("mtr")) {
                    quantityKey = "tp";
                    valueKey = "meter";

                    field1View.setText("TP");
                    totalTextView.setText("Total TP");
                    field2View.setText("METER");

                } else if (unitType.equals("kg")) {
                    quantityKey = "pcs";
                    valueKey = "kg";

                    field1View.setText("PCS");
                    totalTextView.setText("Total PCS");
                    field2View.setText("KG");
                }

                unit.setText(unitType.toUpperCase());

                // Codes 1, 2, 3 and 5 each map to a label; any other code sets nothing here.
                if (exchangeTypeCode.equals("1")) {
                    exchangeType.setText("EXCHANGE");
                } else if (exchangeTypeCode.equals("2")) {
                    exchangeType.setText("GR");
                } else if (exchangeTypeCode.equals("3")) {
                    exchangeType.setText("FINISH RECEIVE");
                } else if (exchangeTypeCode.equals("5")) {
                    exchangeType.setText("JOB WORK");
                }

                // unitType is reused to hold the work type id and then its name, and that name
                // replaces whatever exchange label was set just above.
                unitType = (String) jsonObject.get("work_type_id");
                Cursor cursorWT;
                cursorWT = dbHelper.getWorkTypeById(Integer.parseInt(unitType));
                cursorWT.moveToFirst();
                unitType = cursorWT.getString(cursorWT.getColumnIndex(dbHelper.workTypeName));
                cursorWT.close();
                exchangeType.setText(unitType);

                JSONArray jsonArray = new JSONArray("" + objectCart);

                // Pattern "0" prints no decimals and rounds half-even, so a quantity of 2.5 is
                // shown as "2".
                DecimalFormat df = new DecimalFormat("0");

                //loading cart products in a loop
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    productId = obj.getString("order_product_m_id");
                    productName = obj.getString("product_name");
                    colour = obj.getString("product_colour");
                    // The same quantityKey field is added to the total and also formatted for the
                    // row. A non-numeric value throws and stops the loop, leaving the rows already
                    // added on screen.
                    totalQuantity = totalQuantity + Float.parseFloat(obj.getString(quantityKey));
                    amount = df.format(Float.parseFloat(obj.getString(quantityKey))); //quantity
                    quantityValue = obj.getString(valueKey); //quantity value
                    sellRate = obj.getString("sell_rate");

                    //adding product in screen
                    addProductRow(productName, colour, amount, quantityValue, sellRate);
                }

                // The total is summed from the raw floats before rounding. Lines of 2.5 and 3 show
                // as "2" and "3", but their total of 5.5 shows as "6".
                String totalQuantityStr = df.format(totalQuantity).toString();

                totalValueView.setText(totalQuantityStr);
            } catch (Exception e) {
                // Parse and lookup errors are logged and reported to the user with a generic
                // toast. The receipt screen stays open with whatever had been filled in.
                e.printStackTrace();
                Log.d("_!Error", "" + e.getMessage());
                Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
            }

            // orderToken is read as epoch milliseconds and formatted in the device's time zone.
            // This runs even when the JSON failed to parse.
            String dateString = DateFormat.format("dd/MM/yyyy HH:mm", Long.parseLong(cursor.getString(cursor.getColumnIndex(dbHelper.orderToken)))).toString();
            dateView.setText(dateString);
        }
        // The cursor is closed whether or not the position was valid, and the helper is closed
        // with it.
        if (cursor != null) cursor.close();
        dbHelper.close();
    }

    /**
     * Builds one receipt line as a horizontal row of weighted columns: product with colour, a
     * divider, the quantity, a divider, the value, and a closing divider. It then appends that row
     * and a thin rule under it to productsLayout.
     */
    void addProductRow(String product, String colour, String quantity, String value, String rate) {
        //region # Adding Products
        LinearLayout linearLayoutProduct = new LinearLayout(context);
        linearLayoutProduct.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams paramsProduct = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The column weights add up to 40 + 19 + 19 + 3 × 1 = 81 of this weightSum of 100.
        linearLayoutProduct.setWeightSum(100);
        linearLayoutProduct.setLayoutParams(paramsProduct);

        TextView productTextView = new TextView(context);
        LinearLayout.LayoutParams paramsProductTextView = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        productTextView.setText(product + " (" + colour + ")");
        paramsProductTextView.weight = 40f;
        productTextView.setGravity(Gravity.LEFT);
        productTextView.setLayoutParams(paramsProductTextView);
        productTextView.setTextColor(Color.parseColor("#404040"));

        linearLayoutProduct.addView(productTextView);

        //adding light vertical line
        View lineView1 = new View(context);
        // One LayoutParams object is shared by all three dividers, and paramsProductPcsQuantity by
        // both number columns, so changing either one changes every view that uses it.
        LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lineViewParams.weight = 1f;
        lineView1.setBackgroundResource(R.drawable.vertical_line);
        lineView1.setLayoutParams(lineViewParams);
        //setting view after text view

        linearLayoutProduct.addView(lineView1);

        TextView productPcsQuantity = new TextView(context);
        LinearLayout.LayoutParams paramsProductPcsQuantity = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsProductPcsQuantity.weight = 19f;
        productPcsQuantity.setText(quantity);
        productPcsQuantity.setGravity(Gravity.RIGHT);
        productPcsQuantity.setLayoutParams(paramsProductPcsQuantity);
        productPcsQuantity.setTextColor(Color.parseColor("#404040"));

        linearLayoutProduct.addView(productPcsQuantity);

        //adding light vertical line
        View lineView2 = new View(getBaseContext());
        lineView2.setLayoutParams(lineViewParams);
        lineView2.setBackgroundResource(R.drawable.vertical_line);
        linearLayoutProduct.addView(lineView2);

        TextView productMeterQuantity = new TextView(context);
        productMeterQuantity.setText(value); //text is dynamic
        productMeterQuantity.setGravity(Gravity.RIGHT);
        productMeterQuantity.setLayoutParams(paramsProductPcsQuantity);
        productMeterQuantity.setTextColor(Color.parseColor("#404040"));

        linearLayoutProduct.addView(productMeterQuantity);

        //adding light vertical line
        View lineView3 = new View(getBaseContext());
        lineView3.setBackgroundResource(R.drawable.vertical_line);
        lineView3.setLayoutParams(lineViewParams);
        linearLayoutProduct.addView(lineView3);

        //below line is to draw a line showing horizontally after each product
        View horizontalLineView = new View(getBaseContext());
        // The rule is one pixel high, not one dp, with a 5 dp gap below it before the next row.
        LinearLayout.LayoutParams lineViewHorizontalParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (1));
        lineViewHorizontalParams.setMargins(0, 0, 0, dpToPx(5));
        horizontalLineView.setLayoutParams(lineViewHorizontalParams);
        horizontalLineView.setBackgroundColor(Color.parseColor("#000000"));

        // The row is added before its rule, so each rule sits under the line it belongs to.
        productsLayout.addView(linearLayoutProduct);
        productsLayout.addView(horizontalLineView);
        //endregion
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it closes the screen with the same
     * fade as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean return_val = false;

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return_val = true;
        } else {
            return_val = super.onOptionsItemSelected(item);
        }

        return return_val;
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5
     * + 0.5 = 8 px.
     */
    public int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5);
    }

    /**
     * Swaps the default exit animation for a fade, for both the back key and the up arrow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
