/*
 * Click handler that opens SearchJobWork's first value dialog, starting the chain that JobOkClick
 * continues.
 */
package com.calrania.ordersupport;

import android.view.View;

class JobApplyClick implements View.OnClickListener {

    final SearchJobWork activity;

    JobApplyClick(SearchJobWork activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showInputDialog(activity.firstLabel);
    }
}
