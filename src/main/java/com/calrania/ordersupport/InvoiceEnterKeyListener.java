package com.calrania.ordersupport;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

/**
 * Turns any editor action into a click on the given button, whatever its action id or key event.
 */
class InvoiceEnterKeyListener implements TextView.OnEditorActionListener {
    final OnlineInvoice invoice;
    final Button button;


    InvoiceEnterKeyListener(OnlineInvoice invoice, Button button) {
        this.invoice = invoice;
        this.button = button;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        button.performClick();
        return true;
    }
}
