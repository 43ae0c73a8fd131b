/*
 * Handles a tap on a product row. It reads that position's id and name from the product cursor,
 * stores them with search mode 1, clears the query and returns the id through returnSingleResult.
 */
package com.calrania.ordersupport;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class SearchProductReceiveItemSelect implements AdapterView.OnItemClickListener {
    final SearchProductReceive receive;
    SearchProductReceiveItemSelect(SearchProductReceive activity) {
        receive = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        receive.searchMode = 1;
        Cursor cursor = receive.productAdapter.getCursor();
        // The cursor must be positioned on the tapped row before the id and name columns are read.
        cursor.moveToPosition(position);
        int itemID = cursor.getInt(cursor.getColumnIndex(receive.db.shadeCardId));
        receive.productName = cursor.getString(cursor.getColumnIndex(receive.db.shadeCardProductName));
        Log.d("!product, name ", itemID + " " + receive.productName);
        receive.productId = itemID;
        receive.searchView.setQuery("",false);
        receive.returnSingleResult(itemID);
        // Only the reference is dropped here; unlike the Edit flow, the adapter's cursor is not
        // changed.
        receive.productAdapter = null;
    }
}
