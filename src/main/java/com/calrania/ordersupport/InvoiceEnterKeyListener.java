package com.calrania.ordersupport;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

/**
 * Turns an editor action into a click on the given button, whatever its action id. For a hardware
 * Enter key only the key-down event clicks, so one press clicks once.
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
        if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN)
            button.performClick();
        return true;
    }
}
