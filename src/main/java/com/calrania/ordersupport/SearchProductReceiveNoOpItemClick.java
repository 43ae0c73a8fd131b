/*
 * Item-click listener whose handler does nothing, so taps on rows of any list that uses it are
 * ignored.
 */
package com.calrania.ordersupport;

import android.view.View;
import android.widget.AdapterView;

class SearchProductReceiveNoOpItemClick implements AdapterView.OnItemClickListener {
    final SearchProductReceive receive;
    SearchProductReceiveNoOpItemClick(SearchProductReceive activity) {
        receive = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
