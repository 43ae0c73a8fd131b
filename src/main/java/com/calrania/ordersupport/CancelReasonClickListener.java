/*
 * Checks the cancellation reason typed into the invoice's dialog before a cancel is sent. A
 * non-empty reason is saved on the invoice and the dialog is closed. If the network is up, the
 * Change_mPIN screen then opens for a result with request code 1, so the PIN is confirmed first.
 * An empty reason only shows a toast naming the field, and the dialog stays open.
 */
package com.calrania.ordersupport;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class CancelReasonClickListener implements View.OnClickListener
{
    final OnlineInvoice invoice;
    final EditText reasonEdit;
    final String field;

    CancelReasonClickListener(OnlineInvoice invoice, EditText reasonEdit, String fieldText)
    {
        this.invoice = invoice;
        this.reasonEdit = reasonEdit;
        this.field = fieldText;
    }

    @Override
    public void onClick(View v)
    {
        // Only a truly empty string is rejected; a reason made only of spaces is accepted.
        if (reasonEdit.getText().toString().equals(""))
        {
            Toast.makeText(invoice, "Must insert " + field, Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The reason is kept because nothing is sent until the PIN screen
            // returns.
            invoice.cancelReason = reasonEdit.getText().toString();
            if (invoice.dialog.isShowing())
                invoice.dialog.dismiss();

            //the PIN has to be confirmed before the cancel request is sent
            if(invoice.isNetworkAvailable())
            {
                Intent intent = new Intent(invoice, Change_mPIN.class);
                intent.putExtra("reason", invoice.cancelReason);
                // Change_mPIN reads these extras. Because "from" is set, PinTextWatcher ends that
                // screen with result code 30 when the PIN matches, not by opening setpassword
                // mode.
                intent.putExtra("status", "askrealpass");
                intent.putExtra("from", "OnlineInvoice");
                // Request code 1 is how the invoice tells this PIN result apart from other results
                // it receives.
                invoice.startActivityForResult(intent, 1);
                invoice.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            else
            {
                Toast.makeText(invoice, "Check your internet connection.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
