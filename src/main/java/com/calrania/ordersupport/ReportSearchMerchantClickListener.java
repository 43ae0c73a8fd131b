/*
 * Starts SearchActivity for a result from the fragment's context, which must be an Activity; in
 * DrawerActivityTest the reply under request code 1 reaches DrawerActivity and fills the report
 * tab's merchant card.
 */
package com.calrania.ordersupport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ReportSearchMerchantClickListener implements View.OnClickListener{
    final OrderReportFragment fragment;

    ReportSearchMerchantClickListener(OrderReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        new OrderSupportDbHelper(fragment.getActivity()).getActiveBrokersWithDetails();
        Intent intent = new Intent(fragment.getActivity(),SearchActivity.class);
        // "from" "1" with request code 1 tells this search's result apart from the others.
        intent.putExtra("from", "1");
        ((Activity) fragment.getContext()).startActivityForResult(intent, 1);
        // Called after the start, so the fade applies to that screen change.
        fragment.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
