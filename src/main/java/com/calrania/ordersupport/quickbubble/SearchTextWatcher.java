/*
 * Filters the shared order adapter by the search box text on each change, passing the whole
 * current text to the adapter's Filter; the before and after callbacks do nothing.
 */
package com.calrania.ordersupport.quickbubble;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    final OrdersResponseListener ordersResponseListener;

    SearchTextWatcher(OrdersResponseListener ordersResponseListener) {
        this.ordersResponseListener = ordersResponseListener;
    }

    /**
     * Android's Filter runs the filtering asynchronously, so the list updates after this call
     * returns.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Depends on OrdersResponseListener having set orderAdapter before it attached this
        // watcher.
        OptionsActivity.orderAdapter.getFilter().filter(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
