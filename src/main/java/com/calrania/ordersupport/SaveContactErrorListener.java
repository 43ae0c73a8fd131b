/*
 * Handles a failed save-contact request. It prints the error, closes the progress dialog that
 * SendNumberClickListener opened and shows a generic toast. The chosen copy or SMS action is not
 * run.
 */
package com.calrania.ordersupport;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

//shows an error toast when saving the contact number fails
class SaveContactErrorListener implements Response.ErrorListener
{
    final OnlineInvoice invoice;

    SaveContactErrorListener(OnlineInvoice invoice)
    {
        this.invoice = invoice;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        error.printStackTrace();
        if(invoice.progressDialog.isShowing())
            invoice.progressDialog.dismiss();
        Toast.makeText(invoice, "Something went wrong.",Toast.LENGTH_SHORT).show();
    }
}
