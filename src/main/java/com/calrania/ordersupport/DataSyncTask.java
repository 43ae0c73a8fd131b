/*
 * Pulls incremental table updates from the server into the local database. doInBackground runs on
 * a worker thread and loads the salesman's ids and the stored API key. By mode it then picks a
 * table pair (merchants and details, brokers and details, shade cards and colours, or work types
 * alone), finds each table's newest local modified time and queues a POST with that cutoff. The
 * fetch methods share one lazily created Volley queue and retry policy. The request classes read
 * this task's fields for their form and header, and the listeners write rows through its dbHelper.
 */
package com.calrania.ordersupport;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Extends raw AsyncTask; doInBackground always returns null, and its work ends once requests are
 * queued, with results arriving later through the Volley listeners.
 */
public class DataSyncTask extends AsyncTask {
    SharedPreferences securityPrefs;
    OrderSupportDbHelper dbHelper;
    Context context;
    com.android.volley.RequestQueue requestQueue;
    String mode = null, dataUrl, workTypesUrl, salesmanUrl;
    /**
     * Read by the request classes when Volley sends; the ids stay "" and apiKey null until
     * doInBackground fills them, and perPage goes out as the text "5000".
     */
    String traderId = "", fkUserId = "", perPage = "5000", salesmanId = "", apiKey;

    /**
     * currentMode must equal one of dbHelper's merchant, broker, shade-card or work-type table
     * names for any fetch to run; any other value queues nothing.
     */
    public DataSyncTask(String currentMode, Context ctx) {
        context = ctx;
        mode = currentMode;
        dbHelper = new OrderSupportDbHelper(ctx);
        securityPrefs = ctx.getSharedPreferences("security", Context.MODE_PRIVATE);
        // The path is appended with no separator, so domain_name must end with a slash; if it is
        // absent, only the relative path remains.
        dataUrl = securityPrefs.getString("domain_name", "") + "mobile_api/get_data";
        workTypesUrl = securityPrefs.getString("domain_name", "") + "mobile_api/get_job_work_types";
        salesmanUrl = securityPrefs.getString("domain_name", "") + "mobile_api/check_salesman_active";
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            // Starting value kept for the second fetch of each pair: when that getMaxId throws,
            // the empty catch leaves this fallback in place.
            long timestamp = 1519213212000l;
            traderId = dbHelper.getSalesmanIntField(dbHelper.orderTraderId);
            fkUserId = dbHelper.getSalesmanIntField(dbHelper.orderUserId);
            salesmanId = dbHelper.getSalesmanIntField(dbHelper.orderSalesmanId);
            SharedPreferences prefs = context.getSharedPreferences("security", Context.MODE_PRIVATE);
            // Read at run time rather than in the constructor, so a key saved after construction
            // is still sent; null if none is stored.
            apiKey = prefs.getString("apikey", null);
            if (mode.equals(dbHelper.merchantTable)) {
                long lastModified;
                try {
                    // The newest modified time already stored for this table becomes the cutoff,
                    // so only rows changed since then are requested; if the lookup throws, the
                    // fixed fallback is used instead.
                    lastModified = dbHelper.getMaxId(dbHelper.merchantTable, dbHelper.merchantModified);
                } catch (Exception e) {
                    lastModified = 1519213212000l;
                }
                // The cutoff is written at GMT+05:30, the zone the server's times are read in.
                fetchMerchants(formatTimestamp(lastModified));
                try {
                    timestamp = dbHelper.getMaxId(dbHelper.merchantDetailsTable, dbHelper.detailsModified);
                } catch (Exception e) {
                }
                // The two fetches of a pair are queued back to back without waiting, so their
                // responses can arrive in either order.
                fetchMerchantDetails(formatTimestamp(timestamp));
            } else if (mode.equals(dbHelper.brokerTable)) {
                long lastModified;
                try {
                    lastModified = dbHelper.getMaxId(dbHelper.brokerTable, dbHelper.brokerModified);
                } catch (Exception e) {
                    lastModified = 1519213212000l;
                }
                fetchBrokers(formatTimestamp(lastModified));
                try {
                    timestamp = dbHelper.getMaxId(dbHelper.brokerDetailsTable, dbHelper.brokerDetailsModified);
                } catch (Exception e) {
                }
                fetchBrokerDetails(formatTimestamp(timestamp));
            } else if (mode.equals(dbHelper.shadeCardTable)) {
                long lastModified;
                try {
                    lastModified = dbHelper.getMaxId(dbHelper.shadeCardTable, dbHelper.shadeCardModified);
                } catch (Exception e) {
                    lastModified = 1519213212000l;
                }
                fetchProducts(formatTimestamp(lastModified));
                try {
                    timestamp = dbHelper.getMaxId(dbHelper.colourTable, dbHelper.colourModified);
                } catch (Exception e) {
                }
                fetchColors(formatTimestamp(timestamp));
            } else if (mode.equals(dbHelper.workTypeTable)) {
                try {
                    timestamp = dbHelper.getMaxId(dbHelper.workTypeTable, dbHelper.workTypeModified);
                } catch (Exception e) {
                    // Work types fall back to a different fixed cutoff than the other tables.
                    timestamp = 1499680702000l;
                }
                fetchWorkTypes(formatTimestamp(timestamp));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    void fetchMerchants(final String modified) {
        com.android.volley.toolbox.StringRequest myReq = new MerchantRequest(this, com.android.volley.Request.Method.POST, dataUrl, new MerchantListener(this), new MerchantErrorListener(this), modified);
        // The queue is made on the first fetch and shared by every later fetch of this task.
        if (requestQueue == null) {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
        }
        // 5000 ms first timeout, 2 retries, backoff 2.0: Volley adds timeout times multiplier
        // after each failure, so the three attempts wait 5000, 15000 and 45000 ms before the error
        // listener runs.
        myReq.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 2, 2.0F));
        requestQueue.add(myReq);
    }

    void fetchMerchantDetails(final String modified) {
        com.android.volley.toolbox.StringRequest myReq = new MerchantDetailRequest(this, com.android.volley.Request.Method.POST, dataUrl, new MerchantDetailListener(this), new MerchantDetailErrorListener(this), modified);
        if (requestQueue == null) {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
        }
        myReq.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 2, 2.0F));
        requestQueue.add(myReq);
    }

    /**
     * Reads server text as wall time at GMT+05:30 into epoch milliseconds, e.g. "1970-01-01
     * 06:30:00" gives 3600000; text that doesn't match is printed and yields 0. A formatter is
     * made per call, so none is shared between threads.
     */
    long parseTimestamp(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0530"));
        long timestamp = 0;
        try {
            Date date = formatter.parse(time);
            timestamp = date.getTime();
            Log.d("!datemili", String.valueOf(timestamp));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Writes a cutoff the way the server reads its times, at UTC+05:30, so 0 gives
     * "1970-01-01 05:30:00" whatever the device's zone.
     */
    String formatTimestamp(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0530"));
        return formatter.format(new Date(time));
    }

    void fetchBrokers(final String modified) {
        // Each fetch gets new listener objects holding this task, so replies are written through
        // this task's dbHelper.
        com.android.volley.toolbox.StringRequest myReq = new BrokersRequest(this, com.android.volley.Request.Method.POST, dataUrl, new BrokersResponseListener(this), new BrokersErrorListener(this), modified);
        if (requestQueue == null) {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
        }
        myReq.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 2, 2.0F));
        requestQueue.add(myReq);
    }

    void fetchBrokerDetails(final String modified) {
        com.android.volley.toolbox.StringRequest myReq = new BrokerDetailsRequest(this, com.android.volley.Request.Method.POST, dataUrl, new BrokerDetailsResponseListener(this), new BrokerDetailsErrorListener(this), modified);
        if (requestQueue == null) {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
        }
        myReq.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 2, 2.0F));
        requestQueue.add(myReq);
    }

    void fetchProducts(final String modified) {
        // Shade cards are fetched by the product request classes, with the cutoff taken from the
        // shade-card table.
        com.android.volley.toolbox.StringRequest myReq = new ProductRequest(this, com.android.volley.Request.Method.POST, dataUrl, new ProductResponseListener(this), new ProductErrorListener(this), modified);
        if (requestQueue == null) {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
        }
        myReq.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 2, 2.0F));
        requestQueue.add(myReq);
    }

    void fetchColors(final String modified) {
        com.android.volley.toolbox.StringRequest myReq = new ColorRequest(this, com.android.volley.Request.Method.POST, dataUrl, new ColorResponseListener(this), new ColorErrorListener(this), modified);
        if (requestQueue == null) {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
        }
        myReq.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 2, 2.0F));
        requestQueue.add(myReq);
    }

    void fetchWorkTypes(final String modified) {
        // Work types go to workTypesUrl, the only fetch here not sent to dataUrl.
        com.android.volley.toolbox.StringRequest myReq = new WorkTypeRequest(this, com.android.volley.Request.Method.POST, workTypesUrl, new WorkTypeListener(this), new WorkTypeErrorListener(this), modified);
        if (requestQueue == null) {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context);
        }
        myReq.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 2, 2.0F));
        requestQueue.add(myReq);
    }
}
