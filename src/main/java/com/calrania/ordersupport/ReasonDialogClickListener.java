/*
 * Responds to a tap by asking the invoice to show its input dialog labelled "Cancellation Reason";
 * the tapped view is not used.
 */
package com.calrania.ordersupport;

import android.view.View;

class ReasonDialogClickListener implements View.OnClickListener {

    final OnlineInvoice invoice;

    ReasonDialogClickListener(OnlineInvoice invoice)
    {
        this.invoice = invoice;
    }

    @Override
    public void onClick(View v)
    {
        invoice.showInputDialog("Cancellation Reason");
    }
}
