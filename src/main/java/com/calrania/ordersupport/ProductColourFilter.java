package com.calrania.ordersupport;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

class ProductColourFilter implements FilterQueryProvider {
    final SearchProduct product;
    final int shadeCardId;

    ProductColourFilter(SearchProduct product, int shadeCardId) {
        this.product = product;
        this.shadeCardId = shadeCardId;
    }

    /**
     * shadeCardId is fixed at construction and passed unchanged, with the typed text, to every
     * colour search.
     */
    @Override
    public Cursor runQuery(CharSequence constraint) {
        return product.db.searchColours(constraint.toString(), shadeCardId);
    }
}
