/*
 * Handles a tap on a product row. It reads that row's id and name from the product cursor, stores
 * them on the activity with search mode 1, clears the query, shows the name as a chip and
 * refreshes the search.
 */
package com.calrania.ordersupport;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class SearchProductEditItemClick implements AdapterView.OnItemClickListener {
    final SearchProductEdit edit;
    SearchProductEditItemClick(SearchProductEdit activity) {
        edit = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        edit.searchMode = 1;
        Cursor cursor = edit.productAdapter.getCursor();
        // The cursor is moved to the tapped position first, because getInt and getString read
        // whichever row it currently points at.
        cursor.moveToPosition(position);
        int itemID = cursor.getInt(cursor.getColumnIndex(edit.db.shadeCardId));
        edit.productName = cursor.getString(cursor.getColumnIndex(edit.db.shadeCardProductName));
        Log.d("!product, name ", itemID + " " + edit.productName);
        edit.productId = itemID;
        edit.searchView.setQuery("",false);
        edit.addSelectionChip(edit.productName);
        edit.refreshSearch();
        // The product list was replaced by the colours: its cursor is closed.
        edit.productAdapter.changeCursor(null);
        // From here on productAdapter is null, so a handler that reads it needs a new adapter
        // assigned first.
        edit.productAdapter = null;
    }
}
