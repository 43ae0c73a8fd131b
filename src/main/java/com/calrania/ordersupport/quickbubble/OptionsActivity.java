/*
 * On creation it reads the trader, user and salesman ids through the helper's getSalesmanIntField
 * and shows a loading dialog. It then posts the "phonenumber" extra to the stored domain's
 * get_orders_by_phone path. OrdersResponseListener and OrderErrorListener receive this activity to
 * handle the reply.
 */
package com.calrania.ordersupport.quickbubble;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calrania.ordersupport.OrderItem;
import com.calrania.ordersupport.OrderListAdapter;
import com.calrania.ordersupport.OrderSupportDbHelper;
import com.calrania.ordersupport.R;

import java.util.ArrayList;

/**
 * The orders that go with the phone number in the "phonenumber" extra: a party's, a broker's or a
 * salesman's order list, or a mill or job-work report.
 */
public class OptionsActivity extends AppCompatActivity {

    ProgressDialog loadingDialog;
    ListView orderList;
    ArrayList<OrderItem> orderItems;
    /**
     * Static, so one adapter is shared by every instance and outlives each activity.
     */
    static OrderListAdapter orderAdapter;
    EditText inputField;
    View supportLayout;
    WebView reportWebView;
    /**
     * Kept as strings, as getSalesmanIntField returns them.
     */
    String traderId, userId, salesmanId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options_activity);
        supportLayout = findViewById(R.id.support_layout);
        reportWebView = (WebView) findViewById(R.id.report_web_view);

        OrderSupportDbHelper dbHelper = new OrderSupportDbHelper(this);
        traderId = dbHelper.getSalesmanIntField(dbHelper.orderTraderId);
        userId = dbHelper.getSalesmanIntField(dbHelper.orderUserId);
        salesmanId = dbHelper.getSalesmanIntField(dbHelper.orderSalesmanId);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Getting Orders");
        // Only taps outside are blocked; Back can still cancel the dialog, since cancelable is
        // left at its default.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        // The path is joined to domain_name with no separator, so the stored domain must end in
        // "/".
        String ordersUrl = getSharedPreferences("security", MODE_PRIVATE).getString("domain_name", "") + "v1/mobile_api/get_orders_by_phone";
        StringRequest request = new OrderParamsRequest(this, Request.Method.POST, ordersUrl, new OrdersResponseListener(this), new OrderErrorListener(this), getIntent().getStringExtra("phonenumber"));
        // A new queue is made on every creation, and no retry policy is set, so Volley's defaults
        // apply.
        Volley.newRequestQueue(this).add(request);
    }
}
