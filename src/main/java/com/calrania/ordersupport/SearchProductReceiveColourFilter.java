package com.calrania.ordersupport;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

/**
 * Reruns the colour search for the typed text with the shade card id fixed at construction; the constraint
 * must not be null.
 */
class SearchProductReceiveColourFilter implements FilterQueryProvider {
    final SearchProductReceive receive;
    final int shadeCardId;
    SearchProductReceiveColourFilter(SearchProductReceive activity, int shadeCardId) {
        receive = activity;
        this.shadeCardId = shadeCardId;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        return receive.db.searchColours( constraint.toString(), shadeCardId);
    }
}
