/*
 * Opens SearchJobWork with request code 4 and "from" "4". It passes the current merchantId as
 * text, which is "0" when no merchant is chosen.
 */
package com.calrania.ordersupport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class SearchJobWorkClickListener implements View.OnClickListener {
    final OrderFormFragment owner;
    SearchJobWorkClickListener(OrderFormFragment that) {
        owner = that;
    }
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.getActivity(), SearchJobWork.class);
        intent.putExtra("from", "4");
        intent.putExtra("merchant_id", "" + owner.merchantId);
        ((Activity) owner.getContext()).startActivityForResult(intent, 4);
        owner.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
