/*
 * Routes the on-screen back control to SearchActivity's onBackPressed, so it behaves the same as
 * the system back key.
 */
package com.calrania.ordersupport;

import android.view.View;

class SearchBackClickListener implements View.OnClickListener {

    final SearchActivity activity;

    SearchBackClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
