/*
 * Handles a tap on a work type. It switches SearchJobWork to mode 1, stores the row's id and name
 * on it and hands the id to returnResult.
 */
package com.calrania.ordersupport;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class JobItemClick implements AdapterView.OnItemClickListener {

    final SearchJobWork activity;

    JobItemClick(SearchJobWork activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.mode = 1;
        int workTypeId;
        Cursor cursor = activity.cursorAdapter.getCursor();
        cursor.moveToPosition(position);
        workTypeId = cursor.getInt(cursor.getColumnIndex(activity.db.workTypeId));
        activity.workTypeName = cursor.getString(cursor.getColumnIndex(activity.db.workTypeName));
        Log.d("!product, name ", workTypeId + " " + activity.workTypeName);
        activity.workTypeId = workTypeId;
        // JobQueryListener filters through cursorAdapter on each text change, so the query is
        // cleared while cursorAdapter is still set.
        activity.searchView.setQuery("", false);
        activity.returnResult(workTypeId);
        activity.cursorAdapter = null;
    }
}
