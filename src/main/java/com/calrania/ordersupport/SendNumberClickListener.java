/*
 * Checks a phone number typed into the invoice's number dialog and starts saving it. It strips
 * separators and a leading '+', closes the dialog and shows the progress dialog. It then hands the
 * number and the pending action to updateContactNo.
 */
package com.calrania.ordersupport;

import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class SendNumberClickListener implements View.OnClickListener
{
    final OnlineInvoice invoice;
    final EditText numberEdit;
    final int action;
    final String field;

    SendNumberClickListener(OnlineInvoice invoice, EditText numberEdit, int action, String field)
    {
        this.invoice = invoice;
        this.numberEdit = numberEdit;
        this.action = action;
        this.field = field;
    }

    @Override
    public void onClick(View v)
    {
        // A field that is empty once separators are stripped is rejected.
        if (PhoneNumberUtils.stripSeparators(numberEdit.getText().toString()).equals(""))
        {
            Toast.makeText(invoice, "Must insert " + field, Toast.LENGTH_SHORT).show();
        }
        else
        {
            String cleanNumber = PhoneNumberUtils.stripSeparators(numberEdit.getText().toString());
            // The empty check above leaves at least one character here, so "+12 34" becomes
            // "1234".
            if(cleanNumber.charAt(0)=='+')
                cleanNumber = cleanNumber.substring(1);

            if (invoice.dialog.isShowing())
                invoice.dialog.dismiss();

            // SaveContactResponseListener or SaveContactErrorListener closes this progress dialog.
            invoice.progressDialog.show();

            invoice.updateContactNo(cleanNumber,action);
        }
    }
}
