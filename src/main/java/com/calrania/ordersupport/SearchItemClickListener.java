/*
 * Returns the tapped search row to the caller of SearchActivity. typeCode, parsed as an integer on
 * each click, picks the payload. Code 1 sends merchant and broker ids with result code 1, and code
 * 2 sends a broker id with result code 2.
 */
package com.calrania.ordersupport;

import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;
    final String typeCode;

    SearchItemClickListener(SearchActivity activity, String typeCode) {
        this.activity = activity;
        this.typeCode = typeCode;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        Intent result = new Intent();
        int merchantId, brokerId;
        Cursor cursor = activity.resultAdapter.getCursor();
        if (cursor != null) {
            // A null cursor, or a position the cursor cannot move to, sets no result, yet the
            // activity still finishes.
            if (cursor.moveToPosition(position)) {
                // Codes other than 1 and 2 leave the result unset.
                switch (Integer.parseInt(typeCode)) {
                    case 1:
                        merchantId = cursor.getInt(cursor.getColumnIndex(activity.dbHelper.detailsId));
                        brokerId = cursor.getInt(cursor.getColumnIndex(activity.dbHelper.detailsBrokerId));
                        // Ids go out as strings, so merchant 42 arrives as "42".
                        result.putExtra("merchant_s_id", "" + merchantId);
                        result.putExtra("personal_broker_id", "" + brokerId);
                        activity.setResult(1, result);
                        break;
                    case 2:
                        brokerId = cursor.getInt(cursor.getColumnIndex(activity.dbHelper.brokerDetailsBrokerId));
                        result.putExtra("broker_s_id", "" + brokerId);
                        Log.d("_!ID", " = " + brokerId);
                        activity.setResult(2, result);
                        break;
                }
            }
            // The adapter's own cursor is closed after reading, whether or not a row was found.
            cursor.close();
        }
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
