/*
 * Handles a tap on a product row. It reads that row's id and name from the adapter's cursor,
 * stores them with mode 1, clears the query, shows the name as a chip and refreshes.
 */
package com.calrania.ordersupport;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class SearchProductItemClick implements AdapterView.OnItemClickListener {
    final SearchProduct product;
    SearchProductItemClick(SearchProduct activity) {
        product = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        product.mode = 1;
        Cursor cursor = product.cursorAdapter.getCursor();
        // The cursor is moved to the tapped position first, because the reads below take whichever
        // row it currently points at.
        cursor.moveToPosition(position);
        int itemID = cursor.getInt(cursor.getColumnIndex(product.db.shadeCardId));
        product.title = cursor.getString(cursor.getColumnIndex(product.db.shadeCardProductName));
        Log.d("!product, name ", itemID + " " + product.title);
        product.itemId = itemID;
        product.searchView.setQuery("",false);
        product.addSelectedChip(product.title);
        product.refresh();
        // The product list was replaced by the colours: its cursor is closed.
        product.cursorAdapter.changeCursor(null);
        // After this, cursorAdapter is null, so a handler that reads it needs a new adapter
        // assigned first.
        product.cursorAdapter = null;
    }
}
