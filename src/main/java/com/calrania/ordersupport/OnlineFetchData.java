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

    String dataUrl, jobWorkTypesUrl, salesmanUrl;

    int page = 1;

    OrderSupportDbHelper dbHelper;

    SharedPreferences onlinePrefs;
    SharedPreferences.Editor onlineEditor;

    SharedPreferences securityPrefs;

    RequestQueue requestQueue;

    String firstSyncStamp = "", secondSyncStamp = "", pageSize = "200",
            thirdSyncStamp = "";

    int counterA = 0, counterB = 0, counterC = 0;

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

        firstSyncStamp = dbHelper.getSalesmanIntField(dbHelper.orderTraderId);
        secondSyncStamp = dbHelper.getSalesmanIntField(dbHelper.orderUserId);
        thirdSyncStamp = dbHelper.getSalesmanIntField(dbHelper.orderSalesmanId);

        fetchDataPage(page);
    }

    void fetchDataPage(int page) {
        StringRequest data = new LoggingRequest(this, Request.Method.POST, dataUrl, new MerchantPersonalListener(OnlineFetchData.this), new SyncErrorListener(OnlineFetchData.this), page);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(OnlineFetchData.this);
        }

        data.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 2f));
        requestQueue.add(data);
    }

    void fetchDataPageRetry(int page) {
        StringRequest data = new FullRecordRequest(this, Request.Method.POST, dataUrl, new FullRecordListener(OnlineFetchData.this), new FullRecordErrorListener(OnlineFetchData.this), page);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(OnlineFetchData.this);
        }

        data.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 2f));
        requestQueue.add(data);
    }

    void fetchDataPageAlt(int page) {
        StringRequest data = new FetchOrdersRequest(this, Request.Method.POST, dataUrl, new FetchOrdersListener(OnlineFetchData.this), new FetchErrorListener(OnlineFetchData.this), page);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(OnlineFetchData.this);
        }

        data.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 2f));
        requestQueue.add(data);
    }

    void fetchDataPageBatch(int page) {
        StringRequest data = new OrdersRequest(this, Request.Method.POST, dataUrl, new OrdersListener(OnlineFetchData.this), new OrdersErrorListener(OnlineFetchData.this), page);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(OnlineFetchData.this);
        }

        data.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 2f));
        requestQueue.add(data);
    }

    void fetchDataPageSync(int page) {
        StringRequest data = new ItemsRequest(this, Request.Method.POST, dataUrl, new ItemsListener(OnlineFetchData.this), new ItemsErrorListener(OnlineFetchData.this), page);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(OnlineFetchData.this);
        }

        data.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 2f));
        requestQueue.add(data);
    }

    void fetchDataPageRefresh(int page) {
        StringRequest data = new ProductsRequest(this, Request.Method.POST, dataUrl, new ProductsListener(OnlineFetchData.this), new ProductsErrorListener(OnlineFetchData.this), page);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(OnlineFetchData.this);
        }

        data.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 2f));
        requestQueue.add(data);
    }

    void fetchJobWorkTypes(int page) {
        StringRequest data = new DetailsRequest(this, Request.Method.POST, jobWorkTypesUrl, new SyncListener(OnlineFetchData.this), new LogErrorListener(OnlineFetchData.this), page);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(OnlineFetchData.this);
        }

        data.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 2f));
        requestQueue.add(data);
    }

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

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
}
