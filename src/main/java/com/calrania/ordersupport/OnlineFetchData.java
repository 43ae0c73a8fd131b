/*
 * Downloads server data into the local store in stages, each requested page by page over Volley.
 * onCreate builds three endpoints from the domain saved in the "security" preferences, reads the
 * trader, user and salesman ids from the local database, and requests the first merchants page;
 * that is the only stage started here. Each fetch method posts a page number through its own
 * request and listener classes, which are given this activity, and every method uses one lazily
 * created queue. The back key is ignored while the screen is open, and leaving the screen stops
 * the queue.
 */
package com.calrania.ordersupport;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class OnlineFetchData extends AppCompatActivity {

    /**
     * Built once in onCreate. The login form stores the domain with a trailing slash, so plain
     * concatenation forms each path.
     */
    String dataUrl, jobWorkTypesUrl, salesmanUrl;

    /**
     * Page counter starting at 1. The fetch methods take the page as a parameter instead of
     * reading this field.
     */
    int page = 1;

    OrderSupportDbHelper dbHelper;

    SharedPreferences onlinePrefs;
    SharedPreferences.Editor onlineEditor;

    SharedPreferences securityPrefs;

    RequestQueue requestQueue;

    /**
     * Ids are held as the strings returned by getSalesmanIntField.
     */
    String traderId = "", fkUserId = "", pageSize = "200",
            salesmanId = "";

    int totalRecords = 0, receivedRecords = 0, tablesDone = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        securityPrefs = getSharedPreferences("security", MODE_PRIVATE);

        dataUrl = securityPrefs.getString("domain_name", "") + "mobile_api/get_data";
        jobWorkTypesUrl = securityPrefs.getString("domain_name", "") + "mobile_api/get_job_work_types";
        salesmanUrl = securityPrefs.getString("domain_name", "") + "mobile_api/check_salesman_active";

        setContentView(R.layout.online_fetch_data);

        onlinePrefs = getSharedPreferences("onlineData", MODE_PRIVATE);
        onlineEditor = onlinePrefs.edit();

        dbHelper = new OrderSupportDbHelper(this);

        traderId = dbHelper.getSalesmanIntField(dbHelper.orderTraderId);
        fkUserId = dbHelper.getSalesmanIntField(dbHelper.orderUserId);
        salesmanId = dbHelper.getSalesmanIntField(dbHelper.orderSalesmanId);

        // Starts the download with the first merchants page; onCreate requests nothing else.
        fetchMerchantsPage(page);
    }

    void fetchMerchantsPage(int page) {
        StringRequest data = new FetchMerchantsRequest(this, Request.Method.POST, dataUrl, new FetchMerchantsListener(this), new FetchMerchantsErrorListener(this), page);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(OnlineFetchData.this);
        }

        // 5 s timeout with two retries and a multiplier of 2. Each retry adds twice the current
        // timeout, so the attempts wait 5 000, then 15 000, then 45 000 ms.
        data.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 2f));
        requestQueue.add(data);
    }

    void fetchMerchantDetailsPage(int page) {
        StringRequest data = new FetchMerchantDetailsRequest(this, Request.Method.POST, dataUrl, new FetchMerchantDetailsListener(this), new FetchMerchantDetailsErrorListener(this), page);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(OnlineFetchData.this);
        }

        data.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 2f));
        requestQueue.add(data);
    }

    void fetchBrokersPage(int page) {
        StringRequest data = new FetchBrokersRequest(this, Request.Method.POST, dataUrl, new FetchBrokersListener(this), new FetchBrokersErrorListener(this), page);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(OnlineFetchData.this);
        }

        data.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 2f));
        requestQueue.add(data);
    }

    void fetchBrokerDetailsPage(int page) {
        StringRequest data = new FetchBrokerDetailsRequest(this, Request.Method.POST, dataUrl, new FetchBrokerDetailsListener(this), new FetchBrokerDetailsErrorListener(this), page);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(OnlineFetchData.this);
        }

        data.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 2f));
        requestQueue.add(data);
    }

    void fetchShadeCardsPage(int page) {
        StringRequest data = new FetchShadeCardsRequest(this, Request.Method.POST, dataUrl, new FetchShadeCardsListener(this), new FetchShadeCardsErrorListener(this), page);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(OnlineFetchData.this);
        }

        data.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 2f));
        requestQueue.add(data);
    }

    void fetchColoursPage(int page) {
        StringRequest data = new FetchColoursRequest(this, Request.Method.POST, dataUrl, new FetchColoursListener(this), new FetchColoursErrorListener(this), page);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(OnlineFetchData.this);
        }

        data.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 2f));
        requestQueue.add(data);
    }

    void fetchWorkTypesPage(int page) {
        // Work types are fetched from their own endpoint, not from dataUrl.
        StringRequest data = new FetchWorkTypesRequest(this, Request.Method.POST, jobWorkTypesUrl, new FetchWorkTypesListener(this), new FetchWorkTypesErrorListener(this), page);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(OnlineFetchData.this);
        }

        data.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 2f));
        requestQueue.add(data);
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" as a +05:30 clock time, so 00:00:00 becomes 18:30 UTC of the
     * previous day. Text that fails to parse gives 0.
     */
    long parseDateToMillis(String d) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        inputFormat.setTimeZone(TimeZone.getTimeZone("GMT+0530"));
        long mills = 0;

        try {
            Date date = inputFormat.parse(d);
            mills = date.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
            mills = 0;
        }

        return mills;
    }

    // A failed page ends the download: the user is told and the screen closes. first_time stays
    // set, so the next start downloads again.
    void stopWithNotice() {
        Toast.makeText(this, "Something went wrong! try again.", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * The empty body means the back key does nothing, so the download cannot be left halfway this
     * way.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Stopping the queue halts its dispatchers, so requests still queued get no more network work
     * once the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
