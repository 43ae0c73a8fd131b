package com.calrania.ordersupport;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

/**
 * Reruns the colour search for the typed text, always with the index fixed at construction; the
 * constraint must not be null.
 */
class SearchProductEditIndexFilter implements FilterQueryProvider {
    final SearchProductEdit edit;
    final int position;
    SearchProductEditIndexFilter(SearchProductEdit activity, int index) {
        edit = activity;
        position = index;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        return edit.db.searchColours(constraint.toString(),position);
    }
}
