/*
 * Looks up orders by order number. onCreateView inflates the layout and builds the progress
 * dialog. It forms the lookup URL from the stored domain_name, loads the trader, user, salesman
 * and company ids from OrderSupportDbHelper, and wires the button and field to searchOrders.
 * searchOrders checks the field, shows the dialog and clears the list. fetchOrders then queues an
 * OrderRequest, whose OrderResponseListener or OrderErrorListener reads this fragment's
 * package-private fields. onCreateView must therefore run before any search.
 */
package com.calrania.ordersupport;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

public class OrderSearchFragment extends Fragment {

    OrderSupportDbHelper dbHelper = null;

    Context context;
    SharedPreferences prefs;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    public static boolean refreshing = false;
    /**
     * Built in onCreateView by plain concatenation. Without a stored domain_name it is just the
     * relative path.
     */
    String requestUrl;

    ListView orderList;
    Button searchButton;
    EditText searchField;
    ArrayList<OrderItem> orders;
    OrderListAdapter orderAdapter;

    /**
     * These ids start empty and are replaced from the database in onCreateView. OrderRequest sends
     * traderId, userId and salesmanId as form fields.
     */
    String traderId = "";
    String userId = "";
    String defaultLimit = "100";
    String salesmanId = "";
    String companyDetailId = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View _root = inflater.inflate(R.layout.order_form_fragment, container, false);
        context = getActivity();
        // The same "security" preferences file supplies the apikey that OrderRequest sends as a
        // header.
        prefs = context.getSharedPreferences("security", Context.MODE_PRIVATE);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Submitting Order... ");
        progressDialog.setCanceledOnTouchOutside(false);

        // No separator is inserted, so the stored domain_name must end with "/" for the path to
        // join correctly.
        requestUrl = prefs.getString("domain_name", "") + "v1/mobile_api/get_quick_order_by_no/";

        orderList = (ListView) _root.findViewById(R.id.list);
        searchButton = _root.findViewById(R.id.searchOrderNo);
        searchField = _root.findViewById(R.id.editSearchOrderNo);

        dbHelper = new OrderSupportDbHelper(context);
        traderId = dbHelper.getSalesmanIntField(dbHelper.orderTraderId);
        userId = dbHelper.getSalesmanIntField(dbHelper.orderUserId);
        salesmanId = dbHelper.getSalesmanIntField(dbHelper.orderSalesmanId);
        companyDetailId = dbHelper.getSalesmanIntField(dbHelper.orderCompanyDetailId);

        searchButton.setOnClickListener(new SearchClickListener(this));
        searchField.setOnKeyListener(new OrderSearchKeyListener(this));

        return _root;
    }

    public void searchOrders() {
        // Only an exactly empty field is refused with a toast. Whitespace is not trimmed and is
        // sent as typed.
        if (searchField.getText().toString().equals("")) {
            Toast.makeText(context, "Must insert Search Field", Toast.LENGTH_SHORT).show();
        } else {
            // The message is replaced only when the dialog is not already up, so a search started
            // mid-request keeps the current dialog.
            if (!progressDialog.isShowing()) {
                progressDialog.setMessage("Getting Order Details");
                progressDialog.show();
            }
            // The old results are cleared while the request is in flight. If parsing later fails,
            // the list stays empty.
            orderList.setAdapter(null);
            fetchOrders(searchField.getText().toString());
        }
    }

    void fetchOrders(final String orderNo) {
        // Each request gets new listener instances, and all of them read this fragment's fields
        // when Volley calls them.
        StringRequest stringRequest = new OrderRequest(this, Request.Method.POST, requestUrl, new OrderResponseListener(this), new OrderErrorListener(this), orderNo);

        // The queue is created on the first search and reused for later ones.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        // Allows a 5000 ms timeout and one retry, with Volley's default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    public void reloadFragment(){
        Log.d("_!Start", " = FragReset");
        resetState();
        try {
            FragmentManager frgManager =  getActivity().getSupportFragmentManager();
            // The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>"
            // form, so this finds the page at position 0 of R.id.pager.
            OrderSearchFragment fragment = (OrderSearchFragment) frgManager.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
            // Detaching and reattaching the fragment destroys and rebuilds its view, which runs
            // onCreateView again.
            getFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
        }catch (Exception e){
            Log.d("_!Start E", " = " + e);
        }
        Log.d("_!Stop", " = FragReset");
    }

    void resetState(){

    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden each time the fragment resumes, and takes focus off the
        // focused view so the keyboard is not reopened by it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
