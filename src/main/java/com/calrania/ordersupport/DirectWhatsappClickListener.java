/*
 * Opens the invoice's number picker tagged R.id.direct_whatsapp; PhoneDialogClickListener routes
 * that tag to sendWhatsapp.
 */
package com.calrania.ordersupport;

import android.view.View;

class DirectWhatsappClickListener implements View.OnClickListener
{
    final OnlineInvoice invoice;

    DirectWhatsappClickListener(OnlineInvoice invoice)
    {
        this.invoice = invoice;
    }

    @Override
    public void onClick(View v)
    {
        invoice.showNumberPicker(R.id.direct_whatsapp);
    }
}
