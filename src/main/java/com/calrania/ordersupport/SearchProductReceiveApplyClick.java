package com.calrania.ordersupport;

import android.view.View;

/**
 * Apply starts the three-step value entry with the dialog for the first label.
 */
class SearchProductReceiveApplyClick implements View.OnClickListener {
    final SearchProductReceive receive;
    SearchProductReceiveApplyClick(SearchProductReceive activity) {
        receive = activity;
    }

    @Override
    public void onClick(View view) {
        receive.showInputDialog(receive.firstLabel);
    }
}
