package com.calrania.ordersupport;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

/**
 * Reruns the colour search for the typed text with the index fixed at construction; the constraint
 * must not be null.
 */
class SearchProductReceiveIndexFilter implements FilterQueryProvider {
    final SearchProductReceive receive;
    final int position;
    SearchProductReceiveIndexFilter(SearchProductReceive activity, int index) {
        receive = activity;
        position = index;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        return receive.db.searchColours( constraint.toString(), position);
    }
}
