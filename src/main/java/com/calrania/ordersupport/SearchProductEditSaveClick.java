package com.calrania.ordersupport;

import android.view.View;

/**
 * Save starts value entry by opening the input dialog for the first label.
 */
class SearchProductEditSaveClick implements View.OnClickListener {
    final SearchProductEdit edit;
    SearchProductEditSaveClick(SearchProductEdit activity) {
        edit = activity;
    }

    @Override
    public void onClick(View view) {
        edit.showInputDialog(edit.firstLabel);
    }
}
