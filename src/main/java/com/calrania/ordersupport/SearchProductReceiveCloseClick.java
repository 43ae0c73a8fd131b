/*
 * Close steps back one level. In search mode 0 it finishes the activity; in mode 1 it removes the
 * selection layout's first child (index 0), returns to mode 0 and refreshes the search. The
 * selected-colours text is always cleared.
 */
package com.calrania.ordersupport;

import android.view.View;

class SearchProductReceiveCloseClick implements View.OnClickListener {
    final SearchProductReceive receive;
    SearchProductReceiveCloseClick(SearchProductReceive activity) {
        receive = activity;
    }

    @Override
    public void onClick(View view) {
        switch (receive.searchMode) {
            case 0:
                receive.finish();
                break;
            case 1:
                receive.selectionLayout.removeViewAt(0);
                receive.searchMode = 0;
                receive.refreshSearch();
                break;

        }
        receive.selectedColours.setText("");
    }
}
