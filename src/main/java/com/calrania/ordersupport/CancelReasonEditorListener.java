package com.calrania.ordersupport;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

class CancelReasonEditorListener implements TextView.OnEditorActionListener
{
    final OnlineInvoice invoice;
    final Button okButton;

    CancelReasonEditorListener(OnlineInvoice invoice, Button okButton)
    {
        this.invoice = invoice;
        this.okButton = okButton;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
    {
        // Any editor action, including Enter, acts like pressing send; a hardware Enter clicks on
        // key-down only, not again on key-up. Returning true consumes the event.
        if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN)
            okButton.performClick();
        return true;
    }
}
