package com.calrania.ordersupport;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

class ColourFilter implements FilterQueryProvider {
    final SearchJobWork jobWork;
    final int shadeCardId;

    ColourFilter(SearchJobWork jobWork, int shadeCardId) {
        this.jobWork = jobWork;
        this.shadeCardId = shadeCardId;
    }

    /**
     * shadeCardId is fixed at construction and passed unchanged, with the typed text, to every
     * colour search.
     */
    @Override
    public Cursor runQuery(CharSequence constraint) {
        return jobWork.db.searchColours(constraint.toString(), shadeCardId);
    }
}
