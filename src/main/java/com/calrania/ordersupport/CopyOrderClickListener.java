/*
 * Copies the order summary that InvoiceResponseListener built up in shareText to the system
 * clipboard, then confirms with a toast.
 */
package com.calrania.ordersupport;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

class CopyOrderClickListener implements View.OnClickListener
{
    final OnlineInvoice invoice;

    CopyOrderClickListener(OnlineInvoice invoice)
    {
        this.invoice = invoice;
    }

    @Override
    public void onClick(View v)
    {
        int sdk = Build.VERSION.SDK_INT;
        // Before Honeycomb only android.text.ClipboardManager exists, and it takes plain text.
        // Later versions put a ClipData labelled "number" on the clipboard.
        if(sdk < Build.VERSION_CODES.HONEYCOMB)
        {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) invoice.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(invoice.shareText);
        }
        else
        {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) invoice.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("number",invoice.shareText);
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(invoice,"Order Copied",Toast.LENGTH_SHORT).show();
    }
}
