package com.calrania.ordersupport;

import android.view.View;

/**
 * Apply starts value entry by opening the input dialog for the first label.
 */
class SearchProductEditApplyClick implements View.OnClickListener {
    final SearchProductEdit edit;
    SearchProductEditApplyClick(SearchProductEdit activity) {
        edit = activity;
    }

    @Override
    public void onClick(View view) {
        edit.showInputDialog(edit.firstLabel);
    }
}
