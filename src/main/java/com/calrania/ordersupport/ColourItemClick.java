/*
 * Item-click listener bound to SearchJobWork whose handler does nothing, whatever position or row
 * was tapped.
 */
package com.calrania.ordersupport;

import android.view.View;
import android.widget.AdapterView;

class ColourItemClick implements AdapterView.OnItemClickListener {

    final SearchJobWork activity;

    ColourItemClick(SearchJobWork activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
