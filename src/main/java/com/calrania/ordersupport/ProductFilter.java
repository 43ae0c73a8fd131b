/*
 * Answers SearchProduct's filtering by passing the constraint text to db.searchShadeCards and
 * returning its cursor of shade cards.
 */
package com.calrania.ordersupport;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

class ProductFilter implements FilterQueryProvider {

    final SearchProduct activity;

    ProductFilter(SearchProduct activity) {
        this.activity = activity;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        return activity.db.searchShadeCards(constraint.toString());
    }
}
