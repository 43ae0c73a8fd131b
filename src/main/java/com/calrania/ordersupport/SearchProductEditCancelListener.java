/*
 * Clears the colour adapter's checked items when the dialog is cancelled, so later reads of
 * checkedItems start empty.
 */
package com.calrania.ordersupport;

import android.content.DialogInterface;

class SearchProductEditCancelListener implements DialogInterface.OnCancelListener {
    final SearchProductEdit edit;
    SearchProductEditCancelListener(SearchProductEdit activity) {
        edit = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        edit.colourAdapter.checkedItems.clear();
    }
}
