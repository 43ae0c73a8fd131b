/*
 * Opens the invoice's number picker tagged R.id.whatsapp; the number chosen there is copied rather
 * than sent directly.
 */
package com.calrania.ordersupport;

import android.view.View;

class WhatsappClickListener  implements View.OnClickListener {
    final OnlineInvoice invoice;

    WhatsappClickListener(OnlineInvoice invoice)
    {
        this.invoice = invoice;
    }

    @Override
    public void onClick(View v)
    {
        invoice.showNumberPicker(R.id.whatsapp);
    }
}
