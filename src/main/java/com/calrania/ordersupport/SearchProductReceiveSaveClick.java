package com.calrania.ordersupport;

import android.view.View;

/**
 * Save starts the three-step value entry with the dialog for the first label.
 */
class SearchProductReceiveSaveClick implements View.OnClickListener {
    final SearchProductReceive receive;
    SearchProductReceiveSaveClick(SearchProductReceive activity) {
        receive = activity;
    }

    @Override
    public void onClick(View view) {
        receive.showInputDialog(receive.firstLabel);
    }
}
