/*
 * Close finishes the activity in search mode 0 or 1 and then clears the selected-colours text; in
 * any other mode only the text is cleared.
 */
package com.calrania.ordersupport;

import android.view.View;

class SearchProductEditCloseClick implements View.OnClickListener {
    final SearchProductEdit edit;
    SearchProductEditCloseClick(SearchProductEdit activity) {
        edit = activity;
    }

    @Override
    public void onClick(View view) {
        switch (edit.searchMode) {
            case 0:
                edit.finish();
                break;
            case 1:
                edit.finish();
                break;
        }
        edit.selectedColours.setText("");
    }
}
