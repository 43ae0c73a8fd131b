/*
 * Parses the JSON reply to the orders request and fills the OptionsActivity screen from it. For
 * PARTY, BROKER and SALESMAN replies it rebuilds activity.orderItems from the "orders" array in
 * two passes, with open orders first and completed or cancelled ones after. It then wraps the list
 * in a new OrderListAdapter kept in the static OptionsActivity.orderAdapter and attaches the click
 * listener and the search watcher that filters it. For MILL and JOB replies, "orders" holds an
 * HTML report that is shown in the activity's WebView with the support layout hidden.
 */
package com.calrania.ordersupport.quickbubble;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Response.Listener;
import com.calrania.ordersupport.OrderListAdapter;
import com.calrania.ordersupport.OrderItem;
import com.calrania.ordersupport.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the activity whose views and fields it fills; the helper listeners it creates reach that
 * activity through this object.
 */
class OrdersResponseListener implements Listener<String> {

    final OptionsActivity activity;

    OrdersResponseListener(OptionsActivity optionsActivity) {
        this.activity = optionsActivity;
    }

    @Override
    public void onResponse(String res) {
        // A null body is skipped entirely, so the loading dialog stays up in that case.
        if (res != null) {
            Log.d("_!Req", " = " + res);
            try {
                // The dialog is closed before parsing, so a malformed reply still closes it.
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();

                JSONObject resObj = new JSONObject(res);
                // getString throws JSONException when "type" is missing, which ends processing
                // through the catch below.
                if (resObj.getString("type").equals("PARTY") || resObj.getString("type").equals("BROKER") || resObj.getString("type").equals("SALESMAN")) {
                    activity.orderList = (ListView) activity.findViewById(R.id.list);
                    JSONArray orderArray = resObj.getJSONArray("orders");

                    // A fresh list replaces any earlier one, so a repeated response rebuilds the
                    // items instead of appending to them.
                    activity.orderItems = new ArrayList<OrderItem>();

                    //create list from jsonObject
                    for (int i = 0; i < orderArray.length(); i++) {
                        JSONObject orderObj = orderArray.getJSONObject(i);

                        // Example: total_pcs "120" and total_mark_pcs "20" give "PCS : 120 - 20 =
                        // 100". A count that is not a whole number throws NumberFormatException,
                        // caught below like a parse error.
                        String thirdLine = "PCS : " + orderObj.getString("total_pcs")
                                + " - " + orderObj.getString("total_mark_pcs")
                                + " = "
                                + (Integer.parseInt
                                (orderObj.getString("total_pcs")) - Integer.parseInt
                                (orderObj.getString("total_mark_pcs")));
                        // When new_party is "1" the new party's name replaces merchant_company as
                        // the shown merchant; any other value keeps the company name.
                        String merchant = orderObj.getString("merchant_company");
                        if (orderObj.getString("new_party").equals("1")) {
                            merchant = orderObj.getString("new_party_name");
                        }

                        //if a order is not completed or cancelled then add it to main list
                        if (!orderObj.getString("status").equals("completed") && !orderObj.getString("status").equals("cancelled")) {

                            // Status label for open orders: in_cutting "1" with total_potla "0"
                            // gives "in_cutting", in_cutting "0" with any other total_potla gives
                            // "on the way", and every other combination keeps the server status;
                            // for example in_cutting "1" with total_potla "5" takes the last
                            // branch.
                            if (orderObj.getString("in_cutting").equals("1") && orderObj.getString("total_potla").equals("0")) {
                                activity.orderItems.add(new OrderItem(
                                        orderObj.getString("order_id"),
                                        orderObj.getString("order_no"),
                                        merchant,
                                        orderObj.getString("order_date"),
                                        orderObj.getString("trader_product_name"),
                                        "CUT : " + orderObj.getString("cut"),
                                        thirdLine,
                                        orderObj.getString("billno"),
                                        "in_cutting",
                                        orderObj.getString("remark"),
                                        orderObj.getString("cancel_reason"),
                                        orderObj.getString("modified"),
                                        orderObj.getString("total_potla"),
                                        orderObj.getString("total_del_pcs"),
                                        orderObj.getString("delivery_type")
                                ));
                            } else if (orderObj.getString("in_cutting").equals("0") && !orderObj.getString("total_potla").equals("0")) {
                                activity.orderItems.add(new OrderItem(
                                        orderObj.getString("order_id"),
                                        orderObj.getString("order_no"),
                                        merchant,
                                        orderObj.getString("order_date"),
                                        orderObj.getString("trader_product_name"),
                                        "CUT : " + orderObj.getString("cut"),
                                        thirdLine,
                                        orderObj.getString("billno"),
                                        "on the way",
                                        orderObj.getString("remark"),
                                        orderObj.getString("cancel_reason"),
                                        orderObj.getString("modified"),
                                        orderObj.getString("total_potla"),
                                        orderObj.getString("total_del_pcs"),
                                        orderObj.getString("delivery_type")
                                ));
                            } else {
                                activity.orderItems.add(new OrderItem(
                                        orderObj.getString("order_id"),
                                        orderObj.getString("order_no"),
                                        merchant,
                                        orderObj.getString("order_date"),
                                        orderObj.getString("trader_product_name"),
                                        "CUT : " + orderObj.getString("cut"),
                                        thirdLine,
                                        orderObj.getString("billno"),
                                        orderObj.getString("status"),
                                        orderObj.getString("remark"),
                                        orderObj.getString("cancel_reason"),
                                        orderObj.getString("modified"),
                                        orderObj.getString("total_potla"),
                                        orderObj.getString("total_del_pcs"),
                                        orderObj.getString("delivery_type")
                                ));
                            }

                        }


                    }


                    //create list from jsonObject
                    for (int i = 0; i < orderArray.length(); i++) {
                        // The second pass walks the same array again, so completed and cancelled
                        // orders land after all open ones while each group keeps the server's
                        // order.
                        JSONObject orderObj = orderArray.getJSONObject(i);

                        String thirdLine = "PCS : " + orderObj.getString("total_pcs")
                                + " - " + orderObj.getString("total_mark_pcs")
                                + " = "
                                + (Integer.parseInt
                                (orderObj.getString("total_pcs")) - Integer.parseInt
                                (orderObj.getString("total_mark_pcs")));
                        String merchant = orderObj.getString("merchant_company");
                        if (orderObj.getString("new_party").equals("1")) {
                            merchant = orderObj.getString("new_party_name");
                        }

                        //completed and cancelled orders are appended after the open ones
                        if (orderObj.getString("status").equals("completed") || orderObj.getString("status").equals("cancelled")) {
                            // Finished orders always use their server status as the label, with no
                            // in_cutting or total_potla check.
                            activity.orderItems.add(new OrderItem(
                                    orderObj.getString("order_id"),
                                    orderObj.getString("order_no"),
                                    merchant,
                                    orderObj.getString("order_date"),
                                    orderObj.getString("trader_product_name"),
                                    "CUT : " + orderObj.getString("cut"),
                                    thirdLine,
                                    orderObj.getString("billno"),
                                    orderObj.getString("status"),
                                    orderObj.getString("remark"),
                                    orderObj.getString("cancel_reason"),
                                    orderObj.getString("modified"),
                                    orderObj.getString("total_potla"),
                                    orderObj.getString("total_del_pcs"),
                                    orderObj.getString("delivery_type")
                            ));
                        }


                    }


                    // The adapter is stored statically on OptionsActivity so SearchTextWatcher can
                    // reach it; each list response replaces it.
                    OptionsActivity.orderAdapter = new OrderListAdapter(activity.orderItems, activity.getApplicationContext());

                    //add the list to the list layout
                    activity.orderList.setAdapter(OptionsActivity.orderAdapter);
                    // The listener gets this object rather than the activity and reaches
                    // orderItems through its activity field.
                    activity.orderList.setOnItemClickListener(new OrderItemClickListener(this));

                    activity.inputField = (EditText) activity.findViewById(R.id.etSearch);
                    // The watcher is attached only after orderAdapter has been set above, which
                    // SearchTextWatcher depends on.
                    activity.inputField.addTextChangedListener(new SearchTextWatcher(this));

                }


                // This is checked separately from the list branch; MILL and JOB replies carry an
                // HTML string under "orders" instead of an array.
                if (resObj.getString("type").equals("MILL") || resObj.getString("type").equals("JOB")) {
                    activity.supportLayout.setVisibility(View.GONE);
                    String report = resObj.getString("orders");

                    // Overview mode together with a wide viewport zooms the report page out to fit
                    // the screen width.
                    activity.reportWebView.getSettings().setLoadWithOverviewMode(true);
                    activity.reportWebView.getSettings().setUseWideViewPort(true);
                    // With a null base URL the page loads as about:blank, so relative links in the
                    // report have nothing to resolve against.
                    activity.reportWebView.loadDataWithBaseURL(null, report, "text/HTML", "UTF-8", null);
                }

            } catch (JSONException | NumberFormatException e1) {
                // Errors are only logged; items added before the failure stay in orderItems, but
                // no new adapter or listeners are set.
                e1.printStackTrace();
            }
        }
    }
}
