/*
 * Handles a failed order-details request. It prints and logs the error, hides the invoice card so
 * no partly filled invoice stays visible, and closes the progress dialog.
 */
package com.calrania.ordersupport;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

//hides the invoice when the order details request fails
class InvoiceErrorListener implements Response.ErrorListener
{
    final OnlineInvoice invoice;

    InvoiceErrorListener(OnlineInvoice invoice)
    {
        this.invoice = invoice;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        error.printStackTrace();
        Log.d("_!Res"," = "+ error);
        invoice.invoiceCard.setVisibility(View.GONE);
        // The isShowing check keeps an already closed dialog from being dismissed again.
        if(invoice.progressDialog.isShowing())
            invoice.progressDialog.dismiss();
    }
}
