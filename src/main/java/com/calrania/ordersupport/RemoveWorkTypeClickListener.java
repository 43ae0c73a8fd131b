/*
 * Clears the work-type choice and re-evaluates submit. jobWorkId goes back to 0, so a job-work
 * report posts an empty work_type; the card is removed and the work-type search row shows again.
 */
package com.calrania.ordersupport;

import android.support.v7.widget.CardView;
import android.view.View;

class RemoveWorkTypeClickListener implements View.OnClickListener {
    final OrderFormFragment owner;
    final CardView card;
    RemoveWorkTypeClickListener(OrderFormFragment that, CardView card) {
        owner = that;
        this.card = card;
    }
    @Override
    public void onClick(View view) {
        owner.jobworkSelected = false;
        owner.jobWorkId = 0;
        owner.updateSubmitButton();
        owner.insertCardLayoutJobWork.removeView(card);
        owner.searchJobWorkLayout.setVisibility(View.VISIBLE);
    }
}
