/*
 * Opens the invoice's number picker tagged R.id.msg, which later leads to sendSms with the chosen
 * number.
 */
package com.calrania.ordersupport;

import android.view.View;

class MsgClickListener implements View.OnClickListener
{
    final OnlineInvoice invoice;

    MsgClickListener( OnlineInvoice invoice)
    {
        this.invoice = invoice;
    }

    @Override
    public void onClick(View v)
    {
        invoice.showNumberPicker(R.id.msg);
    }
}
