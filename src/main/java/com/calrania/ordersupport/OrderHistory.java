package com.calrania.ordersupport;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lists job work orders from the server as cards in historyLayout. A search clears the list and
 * fills it again with the results.
 */
public class OrderHistory extends AppCompatActivity {


    ScrollView scrollView;
    LinearLayout historyLayout;

    OrderSupportDbHelper dbHelper;
    SharedPreferences prefs;
    ProgressDialog progressDialog;
    Button searchButton;
    EditText searchInput;
    int listHeight;

    String traderId = "";
    String userId = "";
    String recordLimit = "100";

    int offset = 0;

    String orderUrl;
    String salesmanId = "";
    String salesmanCheckUrl;
    RequestQueue requestQueue;

    private int pageSize = 5;
    private int pageIndex = 0;
    private int loadedCount = 0;
    private boolean hasMore = true;

    int pageNumber = 1;
    String searchMode = "0";


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_history_fragment);


        prefs = getSharedPreferences("security", MODE_PRIVATE);
        // Both endpoints are the stored domain_name with a path appended directly, so domain_name
        // must end with a separator for the path to join correctly. With no stored value the URL
        // is just the relative path.
        orderUrl = prefs.getString("domain_name", "") + "mobile_api/view_job_work_orders";
        salesmanCheckUrl = prefs.getString("domain_name", "") + "mobile_api/check_salesman_active";


        historyLayout = (LinearLayout) findViewById(R.id.historyOrder);

        searchButton = (Button) findViewById(R.id.searchOrderNo);
        searchInput = (EditText) findViewById(R.id.editSearchOrderNo);

        //Construct the progress dialog
        progressDialog = new ProgressDialog(OrderHistory.this);
        progressDialog.setMessage("Getting Recent Job Work..");
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before the connectivity check. On the offline path it is dismissed
        // just below; on the online path this method leaves it showing.
        progressDialog.show();


        //Setting up Toolbar

        Toolbar actionBar = (Toolbar) findViewById(R.id.toolbar);
        actionBar.setTitle("History");
        actionBar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(actionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Setting list height
        WindowManager windowManager;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Screen height divided by 1.2, e.g. 1920 px gives 1600 px.
        listHeight = (int) (outMetrics.heightPixels / 1.2f);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        //Getting from database
        dbHelper = new OrderSupportDbHelper(OrderHistory.this);

        //Get the ids from the database
        traderId = dbHelper.getSalesmanIntField(dbHelper.orderTraderId);
        userId = dbHelper.getSalesmanIntField(dbHelper.orderUserId);
        salesmanId = dbHelper.getSalesmanIntField(dbHelper.orderSalesmanId);

        //Check if salesman is active or not from the server
        if (isNetworkAvailable()) {
            checkSalesmanActive();
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // Submit button for search
        searchButton.setOnClickListener(new OrderHistorySubmitClickListener(this));

        //and this is for hitting enter key for search
        searchInput.setOnKeyListener(new OrderHistorySubmitKeyListener(this));


    }

    /**
     * Whitespace-only input is not treated as empty. The list is cleared before loadOrders so the
     * results replace the cards instead of being appended to them.
     */
    public void startSearch() {

        if (searchInput.getText().toString().equals("")) {
            Toast.makeText(getBaseContext(), "Must insert Search Field", Toast.LENGTH_SHORT).show();
        } else {
            searchMode = "1";
            // The dialog may still be up from the initial load, so it is shown only when it is not
            // already showing.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            historyLayout.removeAllViews();
            loadOrders();
        }
    }

    /**
     * Check if the device has internet connectivity
     *
     * @return true if a network is connected and available
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        // All three conditions must hold, so a network that is still connecting counts as
        // unavailable because of the final isConnected check.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()
                || !conMgr.getActiveNetworkInfo().isAvailable()
                || !conMgr.getActiveNetworkInfo().isConnected()
                ) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       // Process on back button pressed
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Request that checks whether the salesman is active on server.
     */
    void checkSalesmanActive() {
        StringRequest activeRequest = new OrderActiveRequest(this, Request.Method.POST
                , salesmanCheckUrl, new OrderActiveResponseListener(this), new OrderActiveErrorListener(this));
        // The queue is created on first use and shared with loadOrders, so both requests go
        // through one queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        // 5000 ms initial timeout, up to 2 retries, backoff multiplier 2. Volley grows the timeout
        // by timeout times multiplier each retry: 5000, then 15000, then 45000 ms, about 65 s in
        // the worst case.
        activeRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 2));
        requestQueue.add(activeRequest);
    }


    /**
     * Gets the orders from the server.
     */
    void loadOrders() {
        StringRequest ordersRequest = new OrderSearchRequest(this, Request.Method.POST
                , orderUrl, new OrdersResponseListener(this),
                new OrdersErrorListener(this));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        //Setting a custom timeout policy
        ordersRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 2));
        requestQueue.add(ordersRequest);
    }


    /**
     * Adds an order card to the list.
     *
     * @param partyName
     *            mill or job worker name
     * @param type
     *            order type code
     * @param bagNo
     *            the challan number
     * @param orderDate
     *            the order date with format yyyy-MM-dd HH:mm:ss
     * @param orderId
     *            order id
     * @param flag
     *            not used
     * @param newParty
     *            "1" for a new party
     * @param status
     *            order status
     */
    // Card drawing for work order page
    public void addOrderCard(String partyName, String type,
                             String bagNo, String orderDate, String orderId, Boolean flag, String newParty, String status) {

        // status, newParty and type have equals called on them, so none may be null. orderDate is
        // expected as yyyy-MM-dd HH:mm:ss.
        CardView cardView = new CardView(this);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(100));
        // setElevation exists only from API 21; KITKAT_WATCH is 20, so the strict comparison
        // excludes it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            cardView.setElevation(dpToPx(1));
        }

        // The comparison is case-sensitive; only the exact lowercase "cancelled" gets the lighter
        // background.
        if (status.equals("cancelled")) {
            cardView.setCardBackgroundColor(getResources().getColor(R.color.lightPrimary));
        }

        cardView.setUseCompatPadding(true);

        cardView.setContentPadding(dpToPx(3), dpToPx(5), dpToPx(3), dpToPx(5));
        cardView.setLayoutParams(cardParams);

        LinearLayout cardLayout = new LinearLayout(this);
        // The weight sum is 3 and every row has weight 1, so the first line and the two rows each
        // get a third of the 100 dp card. For a type code outside 1 to 5 only two rows are added,
        // and the last third stays empty.
        cardLayout.setWeightSum(3f);
        cardLayout.setOrientation(LinearLayout.VERTICAL);
        cardLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        cardView.addView(cardLayout);

        LinearLayout firstLine = new LinearLayout(this);
        firstLine.setPadding(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2));
        firstLine.setOrientation(LinearLayout.HORIZONTAL);
        // Zero height with weight 1 lets the row take its height from the weight share.
        LinearLayout.LayoutParams firstLineParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        firstLineParams.weight = 1f;
        firstLine.setLayoutParams(firstLineParams);
        cardLayout.addView(firstLine);

        TextView bagText10 = new TextView(this);


        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        bagText10.setText(" CH NO : ");
        bagText10.setLayoutParams(rowParams);
        firstLine.addView(bagText10);


        TextView bagText1 = new TextView(this);

        bagText1.setText(bagNo);

        bagText1.setTypeface(null, Typeface.BOLD);

        bagText1.setLayoutParams(rowParams);
        firstLine.addView(bagText1);


        // Parsing and formatting both use the default locale and time zone, so the time is not
        // shifted. The only change is the field order and the dropped seconds. A date in another
        // layout, or an empty one, is shown as sent.
        Date orderDate2 = null;
        try {

            DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            orderDate2 = df2.parse(orderDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        DateFormat df2 = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        String formatedDate = orderDate2 == null ? orderDate : df2.format(orderDate2);

        TextView dateText = new TextView(getBaseContext());
        dateText.setText(formatedDate);

        LinearLayout.LayoutParams dateTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 makes the date fill the remaining width, so right gravity puts it at the card's
        // right edge.
        dateTextParams.weight = 1;
        dateText.setTextColor(getResources().getColor(
                R.color.black));
        dateText.setGravity(Gravity.RIGHT);
        dateText.setTypeface(null, Typeface.BOLD);
        dateText.setLayoutParams(dateTextParams);
        firstLine.addView(dateText);

        // Only newParty "1" labels the row NEW MILL and highlights the label; any other value gives
        // JOB WORKER.
        if (newParty.equals("1")) {
            addOrderRow(this, cardLayout, " NEW MILL ", " : "
                            + partyName.toUpperCase(), 1.0f,
                    newParty);

        } else {
            addOrderRow(this, cardLayout, " JOB WORKER : ", partyName.toUpperCase(),
                    1.0f, newParty);
        }

        // Codes 1 to 3 show a type name and codes 4 and 5 show the status. Any other code adds no
        // second row. These rows always pass "0", so their labels are never highlighted.
        if (type.equals("1")) {
            addOrderRow(this, cardLayout, " TYPE : ", "EXCHANGE",
                    1f, "0");
        } else if (type.equals("2")) {
            addOrderRow(this, cardLayout, " TYPE : ", "GR",
                    1.0f, "0");
        } else if (type.equals("3")) {
            addOrderRow(this, cardLayout, " TYPE : ", "FINISH RECEIVE",
                    1.0f, "0");
        } else if (type.equals("4")) {
            addOrderRow(this, cardLayout, " STATUS : ",status.toUpperCase(),
                    1.0f, "0");

        } else if (type.equals("5")) {
            addOrderRow(this, cardLayout, " STATUS : ",status.toUpperCase(),
                    1.0f, "0");

        }

        cardView.setOnClickListener(new OpenInvoiceClickListener(this, orderId, newParty));

        // Cards are appended in call order.
        historyLayout.addView(cardView);

    }


    /**
     * Adds a labelled row to the card.
     *
     * @param context
     *            the current context
     * @param card
     *            parent linear layout
     * @param label1
     *            the text corresponding to the label
     * @param value2
     *            the text corresponding to the values
     * @param weight
     *            the weight of the row
     * @param isGr
     *            "1" to highlight the label
     */
    void addOrderRow(final Context context, final LinearLayout card,
                     final String label1, final String value2, final float weight, String isGr) {
        // Each row takes the given weight share of the card's height. The label is highlighted
        // only when isGr is "1"; otherwise it is given a white background.
        LinearLayout rowLay = new LinearLayout(context);
        rowLay.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        rowParams.weight = weight;

        //Set padding to the item
        rowLay.setPadding(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2));

        //Set gravity to start from left
        rowParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        rowLay.setLayoutParams(rowParams);

        TextView tvLabel1 = new TextView(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        tvLabel1.setText(label1);
        if (isGr.equals("1"))
            tvLabel1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        else
            tvLabel1.setBackgroundColor(getResources().getColor(R.color.white));
        tvLabel1.setLayoutParams(params);

        rowLay.addView(tvLabel1);

        TextView tvValue2 = new TextView(context);

        tvValue2.setText(value2);
        tvValue2.setTypeface(null, Typeface.BOLD);
        tvValue2.setLayoutParams(params);

        rowLay.addView(tvValue2);

        card.addView(rowLay);
    }

    /**
     * Convert given value in dp to pixel. Useful for adding padding to
     * elements.
     *
     * @param dp     the value in dp
     * @return the converted value in pixels
     */
    public int dpToPx(int dp) {

        Resources r = getResources();
        float d = r.getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px, and
        // 1 dp at 2.625 gives 3 px.
        return (int) (dp * d + 0.5);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Fade transition applied after the activity finishes.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

}
