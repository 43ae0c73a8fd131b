/*
 * Supplies broker filter results by passing the typed constraint, as a string, to SearchActivity's
 * dbHelper.searchBrokers and returning its cursor.
 */
package com.calrania.ordersupport;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

class BrokerQueryProvider implements FilterQueryProvider {

    final SearchActivity activity;

    BrokerQueryProvider(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        return activity.dbHelper.searchBrokers(constraint.toString());
    }
}
