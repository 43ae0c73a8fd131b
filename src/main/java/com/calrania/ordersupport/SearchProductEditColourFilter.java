package com.calrania.ordersupport;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

/**
 * Reruns the colour search for the typed text, always with the shade card id fixed at construction; the
 * constraint must not be null.
 */
class SearchProductEditColourFilter implements FilterQueryProvider {
    final SearchProductEdit edit;
    final int shadeCardId;
    SearchProductEditColourFilter(SearchProductEdit activity, int shadeCardId) {
        edit = activity;
        this.shadeCardId = shadeCardId;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        return edit.db.searchColours(constraint.toString(),shadeCardId);
    }
}
