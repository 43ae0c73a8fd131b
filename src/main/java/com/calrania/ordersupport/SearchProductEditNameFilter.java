/*
 * Supplies the cursor for product-name filtering by converting each filter constraint to a string
 * and passing it to the database's shade card search.
 */
package com.calrania.ordersupport;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

class SearchProductEditNameFilter implements FilterQueryProvider {
    final SearchProductEdit edit;
    SearchProductEditNameFilter(SearchProductEdit activity) {
        edit = activity;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        return edit.db.searchShadeCards(constraint.toString());
    }
}
