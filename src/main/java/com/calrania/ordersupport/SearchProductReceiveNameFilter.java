/*
 * Supplies the cursor for product-name filtering by converting each constraint to a string and
 * running the database's shade card search with it.
 */
package com.calrania.ordersupport;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

class SearchProductReceiveNameFilter implements FilterQueryProvider {
    final SearchProductReceive receive;
    SearchProductReceiveNameFilter(SearchProductReceive activity) {
        receive = activity;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        return receive.db.searchShadeCards( constraint.toString());
    }
}
