/*
 * Item-click listener whose handler does nothing, so taps on the rows of any list that uses it are
 * ignored.
 */
package com.calrania.ordersupport;

import android.view.View;
import android.widget.AdapterView;

class SearchProductEditNoOpItemClick implements AdapterView.OnItemClickListener {
    final SearchProductEdit edit;
    SearchProductEditNoOpItemClick(SearchProductEdit activity) {
        edit = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
