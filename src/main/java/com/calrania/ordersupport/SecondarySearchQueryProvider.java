package com.calrania.ordersupport;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

class SecondarySearchQueryProvider implements FilterQueryProvider {

    final SearchActivity activity;

    SecondarySearchQueryProvider(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Called by the adapter's filter off the UI thread. Returns brokers matching the typed text.
     */
    @Override
    public Cursor runQuery(CharSequence constraint) {
        return activity.dbHelper.searchBrokers(constraint.toString());
    }
}
