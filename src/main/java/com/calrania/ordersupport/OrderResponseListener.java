/*
 * Parses the JSON reply of an order lookup into OrderItem rows and shows them in the fragment's
 * list. The "orders" array is walked twice: the first pass takes orders that are neither completed
 * nor cancelled and labels some by cutting state, and the second pass takes the completed and
 * cancelled ones with their server status. The new list becomes fragment.orders, is wrapped in an
 * OrderListAdapter and set on orderList. An OrderItemClickListener is attached at the same time,
 * and it reads rows back from fragment.orders.
 */
package com.calrania.ordersupport;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderResponseListener implements Response.Listener<String> {
    final OrderSearchFragment fragment;
    OrderResponseListener(OrderSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String response) {
        if (response != null) {
            Log.d("_!Req", " = " + response);
            try {
                // The dialog is dismissed before parsing, so a parse error still closes it.
                if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.dismiss();
                }
                JSONObject json = new JSONObject(response);

                // A missing "orders" array or any missing field throws JSONException, and a piece
                // count that is not a whole number throws NumberFormatException. Both are caught
                // below before any adapter is set.
                JSONArray jsonOrders = json.getJSONArray("orders");

                // A fresh list is built for each response, so rows from an earlier search are not
                // carried over.
                fragment.orders = new ArrayList<OrderItem>();

                // Open orders are listed first, completed and cancelled ones after them
                for (int i = 0; i<jsonOrders.length();i++){
                    JSONObject o = jsonOrders.getJSONObject(i);
                    // Shows the subtraction and its result. For example, total_pcs "50" and
                    // total_mark_pcs "8" give "PCS : 50 - 8 = 42".
                    String slipPcs = "PCS : " + o.getString("total_pcs") + " - " + o.getString("total_mark_pcs") + " = " + (Integer.parseInt(o.getString("total_pcs")) - Integer.parseInt(o.getString("total_mark_pcs")));

                    // The party shown is merchant_company unless new_party is "1", in which case
                    // new_party_name is used.
                    String pName = o.getString("merchant_company");
                    if(o.getString("new_party").equals("1")){
                        pName = o.getString("new_party_name");
                    }

                    if (!o.getString("status").equals("completed") && !o.getString("status").equals("cancelled")) {
                        // in_cutting "1" with total_potla "0" is labelled "in_cutting", and
                        // in_cutting "0" with a non-zero potla is labelled "on the way". Any other
                        // open combination, such as in_cutting "1" with potla "3", keeps the
                        // server status.
                        if(o.getString("in_cutting").equals("1") && o.getString("total_potla").equals("0")){
                            fragment.orders.add(new OrderItem(o.getString("order_id"), o.getString("order_no"), pName, o.getString("order_date"), o.getString("trader_product_name"), "CUT : " + o.getString("cut"), slipPcs, o.getString("billno") , "in_cutting", o.getString("remark"), o.getString("cancel_reason"), o.getString("modified"), o.getString("total_potla"), o.getString("total_del_pcs"), o.getString("delivery_type")));
                        }else if(o.getString("in_cutting").equals("0") && !o.getString("total_potla").equals("0")){
                            fragment.orders.add(new OrderItem(o.getString("order_id"), o.getString("order_no"), pName, o.getString("order_date"), o.getString("trader_product_name"), "CUT : " + o.getString("cut"), slipPcs, o.getString("billno") , "on the way", o.getString("remark"), o.getString("cancel_reason"), o.getString("modified"), o.getString("total_potla"), o.getString("total_del_pcs"), o.getString("delivery_type")));
                        }else {
                            fragment.orders.add(new OrderItem(o.getString("order_id"), o.getString("order_no"), pName, o.getString("order_date"), o.getString("trader_product_name"), "CUT : " + o.getString("cut"), slipPcs, o.getString("billno") , o.getString("status"), o.getString("remark"), o.getString("cancel_reason"), o.getString("modified"), o.getString("total_potla"), o.getString("total_del_pcs"), o.getString("delivery_type")));
                        }
                    }
                }

                // This pass parses every order's fields again, including the piece counts. So one
                // malformed order fails the whole response even when it would be skipped here.
                for (int i = 0; i<jsonOrders.length();i++){
                    JSONObject o = jsonOrders.getJSONObject(i);
                    String slipPcs = "PCS : " + o.getString("total_pcs") + " - " + o.getString("total_mark_pcs") + " = " + (Integer.parseInt(o.getString("total_pcs")) - Integer.parseInt(o.getString("total_mark_pcs")));

                    String pName = o.getString("merchant_company");
                    if(o.getString("new_party").equals("1")){
                        pName = o.getString("new_party_name");
                    }

                    // This test is the exact negation of the first pass's condition, so each order
                    // is added exactly once.
                    if (o.getString("status").equals("completed") || o.getString("status").equals("cancelled")) {
                        fragment.orders.add(new OrderItem(o.getString("order_id"), o.getString("order_no"), pName, o.getString("order_date"), o.getString("trader_product_name"), "CUT : " + o.getString("cut"), slipPcs, o.getString("billno") , o.getString("status"), o.getString("remark"), o.getString("cancel_reason"), o.getString("modified"), o.getString("total_potla"), o.getString("total_del_pcs"), o.getString("delivery_type")));
                    }
                }

                //OrderAdapter
                fragment.orderAdapter = new OrderListAdapter(fragment.orders, fragment.context);

                // The adapter and the click listener both rely on fragment.orders. The listener
                // indexes it by row position, so the two must stay the same list.
                fragment.orderList.setAdapter(fragment.orderAdapter);
                fragment.orderList.setOnItemClickListener(new OrderItemClickListener(this));

            } catch (JSONException | NumberFormatException e) {
                // The list stays empty because searchOrders cleared it, and the same message as a
                // failed request is shown.
                e.printStackTrace();
                Toast.makeText(fragment.context, "Something Wrong! Order Not Sent", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
