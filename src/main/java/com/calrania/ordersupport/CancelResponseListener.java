/*
 * Reads the server's reply to a cancel request as JSON. When its success field equals "1", the
 * invoice's cancel button is disabled and greyed out, and a confirmation toast is shown.
 */
package com.calrania.ordersupport;

import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONObject;

//disables the cancel button once the cancel request was accepted
class CancelResponseListener implements Response.Listener<String>
{
    final OnlineInvoice invoice;

    CancelResponseListener(OnlineInvoice invoice)
    {
        this.invoice = invoice;
    }

    @Override
    public void  onResponse(String response)
    {
        try
        {
            if (response != null)
            {
                JSONObject dataObj = new JSONObject(response);
                String successStatus = dataObj.getString("success");

                // Any other success value leaves the screen as it is, with no message. Malformed
                // JSON or a missing success key is caught below and only printed.
                if (successStatus.equals("1"))
                {
                    invoice.cancelButton.setEnabled(false);
                    invoice.cancelButton.setBackgroundColor(invoice.getResources().getColor(R.color.secondoryText));

                    Toast.makeText(invoice, "Cancel Request sent successfully.", Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
