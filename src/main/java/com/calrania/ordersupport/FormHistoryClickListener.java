/*
 * Switches the drawer host to its history page. The cast requires the fragment's act to be a
 * DrawerActivity.
 */
package com.calrania.ordersupport;

import android.view.View;

class FormHistoryClickListener implements View.OnClickListener {
    final OrderFormFragment owner;
    FormHistoryClickListener(OrderFormFragment that) {
        owner = that;
    }
    @Override
    public void onClick(View view) {
        ((DrawerActivity) owner.act).showHistoryPage();
    }
}
