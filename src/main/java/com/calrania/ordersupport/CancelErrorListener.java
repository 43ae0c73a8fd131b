/*
 * Reports a failed cancel request by printing the stack trace, logging the error under the "_!Res"
 * tag and showing a short generic toast.
 */
package com.calrania.ordersupport;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

//shows an error toast when the cancel request fails
class CancelErrorListener implements Response.ErrorListener
{
    /**
     * The invoice activity serves as the Context for the toast.
     */
    final OnlineInvoice invoice;

    CancelErrorListener(OnlineInvoice invoice)
    {
        this.invoice = invoice;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        error.printStackTrace();
        Log.d("_!Res"," = "+ error);
        Toast.makeText(invoice, "Something went wrong.",Toast.LENGTH_SHORT).show();
    }
}
