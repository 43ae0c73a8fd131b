/*
 * Checks whether the salesman is still active and, if so, asks the server for data updates.
 * doInBackground reads the trader and user ids from the local database and, when a network is up,
 * queues a POST to the salesman-active endpoint. ActiveStatusResponseListener then queues the
 * update-check POST or logs out. Both requests share one Volley queue and the same retry policy.
 */
package com.calrania.ordersupport;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class UpdateCheckTask extends AsyncTask<Boolean, Void, Boolean> {

    FlagsCallback updateCallback;
    String checkForUpdateUrl, checkSalesmanUrl;
    com.android.volley.RequestQueue mRequestQueue;
    Context context;
    /**
     * Both ids are filled in doInBackground before any request is queued, so requests built from
     * this task find them set.
     */
    public String fkUserId, traderId;
    SharedPreferences securityPrefs;
    OrderSupportDbHelper dbHelper;
    Boolean merchantSyncNeeded = false;
    Boolean brokerSyncNeeded = false;
    Boolean shadeCardSyncNeeded = false;

    /**
     * Both endpoint URLs are fixed here from domain_name, so a later change to that preference
     * does not reach this task.
     */
    public UpdateCheckTask(Context context, FlagsCallback callback) {
        updateCallback = callback;
        this.context = context;
        securityPrefs = context.getSharedPreferences("security", Context.MODE_PRIVATE);
        checkForUpdateUrl = securityPrefs.getString("domain_name", "") + "mobile_api/check_for_update";
        checkSalesmanUrl = securityPrefs.getString("domain_name", "") + "mobile_api/check_salesman_active";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Boolean doInBackground(Boolean... params) {
        // The helper is created on the background thread, which keeps the database reads below off
        // the main thread.
        dbHelper = new OrderSupportDbHelper(context);
        traderId = dbHelper.getSalesmanIntField(dbHelper.orderTraderId);
        fkUserId = dbHelper.getSalesmanIntField(dbHelper.orderUserId);

        if (isNetworkAvailable()) {
            requestSalesmanActive();
        }
        // Always returns false, and onPostExecute ignores the value. Results arrive through the
        // Volley listeners instead.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {

    }

    void requestSalesmanActive() {
        com.android.volley.toolbox.StringRequest salesmanCheck = new SalesmanCheckRequest(this, com.android.volley.Request.Method.POST,
                checkSalesmanUrl, new ActiveStatusResponseListener(this), new SalesmanCheckErrorListener(this)
        );
        // The queue is created on first use and shared with requestUpdateCheck.
        if (mRequestQueue == null) {
            mRequestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
        }
        // Sets a 20000 ms timeout, zero retries and a backoff multiplier of 1, so a slow reply
        // fails after a single attempt.
        salesmanCheck.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 0, 1f));
        mRequestQueue.add(salesmanCheck);
    }

    void requestUpdateCheck() {
        com.android.volley.toolbox.StringRequest updateCheck = new GetDataUpdateRequest(
                this, com.android.volley.Request.Method.POST,
                checkForUpdateUrl, new GetDataUpdateListener(this), new GetDataUpdateErrorListener(this)
        );
        if (mRequestQueue == null) {
            mRequestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
        }
        updateCheck.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 0, 1f));
        mRequestQueue.add(updateCheck);
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" text as UTC+05:30 time and returns epoch milliseconds, or 0 when
     * parsing fails.
     */
    long parseTimestamp(String timeStart) {
        long timeStampStart = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0530"));
        try {
            Date date = dateFormat.parse(timeStart);
            timeStampStart = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStampStart;
    }

    /**
     * True only if an active network exists and reports connecting-or-connected, available and
     * connected. If there is no active network, it returns false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()
                && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }
}
