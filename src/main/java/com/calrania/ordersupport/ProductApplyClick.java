/*
 * Click handler that opens SearchProduct's first value dialog, starting the chain that
 * ProductOkClick continues.
 */
package com.calrania.ordersupport;

import android.view.View;

class ProductApplyClick implements View.OnClickListener {

    final SearchProduct activity;

    ProductApplyClick(SearchProduct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showInputDialog(activity.firstLabel);
    }
}
