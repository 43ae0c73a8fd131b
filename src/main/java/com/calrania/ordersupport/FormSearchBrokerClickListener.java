/*
 * Opens SearchActivity for a broker, tagged with "from" "2" and request code 2. The result
 * returned to the host activity can then be told apart from the other searches, and the screens
 * fade between each other.
 */
package com.calrania.ordersupport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class FormSearchBrokerClickListener implements View.OnClickListener {
    final OrderFormFragment owner;
    FormSearchBrokerClickListener(OrderFormFragment that) {
        owner = that;
    }
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.getActivity(), SearchActivity.class);
        intent.putExtra("from", "2");
        ((Activity) owner.getContext()).startActivityForResult(intent, 2);
        owner.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
