package com.calrania.ordersupport;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks the owning tab's submit button whenever a new-party field changes.
 */
class NewPartyFieldWatcher implements TextWatcher {
    final OrderFormFragment formFragment;
    final OrderReportFragment reportFragment;

    NewPartyFieldWatcher(OrderFormFragment formFragment, OrderReportFragment reportFragment) {
        this.formFragment = formFragment;
        this.reportFragment = reportFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (formFragment != null) {
            formFragment.updateSubmitButton();
        } else {
            reportFragment.updateSubmitButton();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
