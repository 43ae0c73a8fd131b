/*
 * Answers work-type filtering by passing the constraint text to the activity database's
 * searchWorkTypes and returning its cursor.
 */
package com.calrania.ordersupport;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

class JobTypeFilter implements FilterQueryProvider {

    final SearchJobWork activity;

    JobTypeFilter(SearchJobWork activity) {
        this.activity = activity;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        return activity.db.searchWorkTypes(constraint.toString());
    }
}
