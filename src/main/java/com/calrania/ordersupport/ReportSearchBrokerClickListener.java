/*
 * Opens SearchActivity for a result through the fragment's context, which must be an Activity or
 * the cast throws; the reply returns there under request code 2.
 */
package com.calrania.ordersupport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ReportSearchBrokerClickListener implements View.OnClickListener{
    final OrderReportFragment fragment;

    ReportSearchBrokerClickListener(OrderReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), SearchActivity.class);
        // "from" "2" with request code 2 tells this search's result apart from searches 1 and 3.
        intent.putExtra("from", "2");
        ((Activity) fragment.getContext()).startActivityForResult(intent, 2);
        // Called after the start call, so the fade replaces that screen change's animation.
        fragment.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
