/*
 * Handles the server's reply to a saved contact number. It closes the progress dialog, reads
 * other_contact_no and the modified timestamp, and writes them into the local merchant-details
 * row. It then copies the number the user typed or texts it. A null response only closes the
 * dialog; a parse or database failure shows a toast and skips the action.
 */
package com.calrania.ordersupport;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONObject;

//stores the saved contact number locally, then continues with the chosen action
class SaveContactResponseListener implements Response.Listener<String>
{
    final OnlineInvoice invoice;
    final int action;
    final String number; 

    SaveContactResponseListener(OnlineInvoice invoice, int action, String number)
    {
        this.invoice = invoice;
        this.action = action;
        this.number = number;
    }

    @Override
    public void onResponse(String response)
    {
        if(invoice.progressDialog.isShowing())
            invoice.progressDialog.dismiss();

        if (response != null)
        {
            try
            {
                Log.d("_!ResAddno", " = " + response);

                JSONObject object = new JSONObject(response);

                String otherContactNo = object.getString("other_contact_no");
                String modifiedString = object.getString("modified");

                // parseDateToMillis turns the server's modified string into a long before it is
                // stored.
                long modified = invoice.parseDateToMillis(modifiedString);

                invoice.database.updateMerchantOtherContact(invoice.merchantDetailsId, otherContactNo, modified, invoice.merchantId);

                // Only the whatsapp and msg actions go on from here; any other id, including
                // R.id.direct_whatsapp, stops after the local update.
                switch (action)
                {
                    case R.id.whatsapp:
                        // number is the cleaned value the user typed, not otherContactNo returned
                        // by the server.
                        invoice.copyNumber(number);
                        break;
                    case R.id.msg:
                        invoice.sendSms(number);
                        break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(invoice, "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
