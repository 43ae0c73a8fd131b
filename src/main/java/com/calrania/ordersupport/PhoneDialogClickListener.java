/*
 * Handles a tap on one offered phone number. It normalizes the number, closes the picker dialog
 * and runs the action the picker was opened for. The action is one of the ids that the direct
 * WhatsApp, WhatsApp and message listeners pass to showNumberPicker; any other id only closes the
 * dialog.
 */
package com.calrania.ordersupport;

import android.telephony.PhoneNumberUtils;
import android.view.View;

class PhoneDialogClickListener implements View.OnClickListener
{
    final OnlineInvoice invoice;
    final String number;
    final int action;

    PhoneDialogClickListener(OnlineInvoice invoice, String number, int action)
    {
        this.invoice = invoice;
        this.number = number;
        this.action = action;
    }

    @Override
    public void onClick(View v)
    {
        // Drops spaces, dashes and brackets, then a leading '+', so "+12 345-678" becomes
        // "12345678". A number of only separators becomes "" and the action gets no number.
        String cleanNumber = PhoneNumberUtils.stripSeparators(number);
        if(cleanNumber.startsWith("+"))
            cleanNumber = cleanNumber.substring(1);

        if (invoice.dialog.isShowing())
            invoice.dialog.dismiss();

        switch (action)
        {
            case R.id.direct_whatsapp:
                invoice.sendWhatsapp(cleanNumber);
                break;
            // R.id.whatsapp copies the number, while R.id.direct_whatsapp sends a WhatsApp message
            // straight to it.
            case R.id.whatsapp:
                invoice.copyNumber(cleanNumber);
                break;
            case R.id.msg:
                invoice.sendSms(cleanNumber);
                break;
        }
    }
}
