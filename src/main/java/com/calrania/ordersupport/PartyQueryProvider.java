/*
 * Answers merchant filtering for SearchActivity by passing the constraint text to
 * dbHelper.searchMerchants and returning the resulting cursor.
 */
package com.calrania.ordersupport;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

class PartyQueryProvider implements FilterQueryProvider {

    final SearchActivity activity;

    PartyQueryProvider(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        return activity.dbHelper.searchMerchants(constraint.toString());
    }
}
