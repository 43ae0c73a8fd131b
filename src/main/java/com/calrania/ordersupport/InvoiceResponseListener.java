/*
 * Fills the invoice screen from the order-details JSON. For each entry of the order array, it
 * picks the party fields according to new_party and resolves the local merchant ids. It then
 * formats the date, sets the header views, and builds one table row per product from parallel
 * comma-separated lists. It also appends to shareText and loads the company logo with Picasso. The
 * state it writes on OnlineInvoice is read later by the share, contact and request classes:
 * newParty, selectedNumber, merchantDetailsId, merchantId, shareText, totalPcs and
 * orderDetailsUrl. The progress dialog is dismissed at the end, after success, a null response or
 * a caught JSONException.
 */
package com.calrania.ordersupport;

import android.database.Cursor;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Response;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//fills the invoice screen from the order details response
class InvoiceResponseListener implements Response.Listener<String>
{
    final OnlineInvoice invoice;

    InvoiceResponseListener  (OnlineInvoice invoice)
    {
        this.invoice = invoice;
    }

    @Override
    public void onResponse(String response)
    {

        // A null response skips the filling but still reaches the dismissal at the end.
        if(response != null)
        {
            try
            {
                JSONObject object = new JSONObject(response);
                Log.d("_!res"," = "+ object);
                JSONArray jsonArray = object.getJSONArray("order");

                object.getString("tracking_url");
                String newParty = object.getString("new_party");
                // InvoiceRequest sends this stored value as new_party on a later request.
                invoice.newParty = newParty;

                // With more than one entry, the views end up showing the last entry. Table rows,
                // shareText and totalPcs keep adding up across all entries.
                for(int i=0; i<jsonArray.length(); i++)
                {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);

                    String companyNameString, merchantCompanyName, addressString, gstNo, brokerName,
                            shippingAddress;

                    // When newParty is "1", the party details come from the new_party_* fields and
                    // the mobile number is stored as selectedNumber. Any other value uses the
                    // merchant fields plus a lookup in the local database.
                    if(newParty.equals("1"))
                    {
                        merchantCompanyName = jsonObj.getString("new_party_name");
                        addressString = jsonObj.getString("new_party_add");
                        invoice.selectedNumber = jsonObj.getString("new_party_mobile");
                        gstNo = jsonObj.getString("new_party_gst");
                        brokerName = jsonObj.getString("broker");
                        shippingAddress = jsonObj.getString("new_party_ship_add");
                    }
                    else
                    {
                        merchantCompanyName = jsonObj.getString("merchant_company_name");
                        addressString = jsonObj.getString("address");
                        gstNo = jsonObj.getString("merchant_gst_no");
                        brokerName = jsonObj.getString("broker");
                        shippingAddress = jsonObj.getString("shipping_address");

                        String detailsId =jsonObj.getString("personal_merchant_detail_id");

                        invoice.merchantDetailsId = Integer.parseInt(detailsId);

                        // SaveContactRequest later sends merchantDetailsId and merchantId, and
                        // SaveContactResponseListener uses them to update the local row.
                        Cursor contactInfo = invoice.database.getMerchantWithDetailsByDetailsId(invoice.merchantDetailsId);
                        // With no matching local row, merchantId keeps its earlier value.
                        if (contactInfo.moveToNext())
                        {
                            invoice.merchantId = contactInfo.getInt(contactInfo.getColumnIndex(invoice.database.detailsMerchantId));
                            Log.d("_!json", " = " +contactInfo.getString(contactInfo.getColumnIndex(invoice.database.detailsOtherContact)));
                        }
                        // The cursor is closed whether or not a row matched.
                        contactInfo.close();
                    }

                    companyNameString = jsonObj.getString("company_address");
                    String salesmanName = jsonObj.getString("salesman_name");
                    String orderNo = jsonObj.getString("order_no");
                    String unit = jsonObj.getString("unit");
                    java.util.Date date = null;

                    try
                    {
                        // Converts the server's yyyy-MM-dd HH:mm:ss timestamp to dd-MM-yyyy for
                        // display and sharing. A date in another layout is shown as sent.
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonObj.getString("order_date"));
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                    SimpleDateFormat newDateFormat = new SimpleDateFormat("dd-MM-yyyy");
                    String newDate = date == null ? jsonObj.getString("order_date") : newDateFormat.format(date);

                    String remark = jsonObj.getString("remark");
                    String days = jsonObj.getString("days");
                    String less = jsonObj.getString("less");
                    String footer = jsonObj.getString("whatsapp_footer");
                    String statusOrder = jsonObj.getString("status");
                    String trader_product_name = jsonObj.getString("trader_product_name");
                    String trader_product_colour_name = jsonObj.getString("trader_product_colour_name");
                    String pcs = jsonObj.getString("pcs");
                    String markPcs = jsonObj.getString("mark_pcs");
                    String cut = jsonObj.getString("cut");
                    String meter = jsonObj.getString("meter");
                    String sellRate = jsonObj.getString("sell_rate");
                    String transport = jsonObj.getString("transport");
                    String cancelStatus = jsonObj.getString("cancel_request");

                    // A cancel_request of "1" disables and greys out the cancel button, exactly as
                    // CancelResponseListener does after a successful cancel.
                    if (cancelStatus.equals("1"))
                    {
                        invoice.cancelButton.setEnabled(false);
                        invoice.cancelButton.setBackgroundColor(invoice.getResources().getColor(R.color.secondoryText));
                    }

                    // The company name, GST number and logo file name come from the local salesman
                    // record, not from the response.
                    String savedName = invoice.database.getSalesmanStringField(invoice.database.orderCompanyName);
                    String savedGst = invoice.database.getSalesmanStringField(invoice.database.orderGstNo);
                    String logoName= invoice.database.getSalesmanStringField(invoice.database.orderLogo);

                    // shareText only grows here. Each entry appends the company name in upper
                    // case, the order number and the date, and after the rows the footer.
                    // CopyOrderClickListener copies the result.
                    invoice.shareText=invoice.shareText + savedName.toUpperCase()+"\n\n";

                    invoice.shareText=invoice.shareText + "ORDER NO = " + orderNo +"\n";
                    invoice.shareText=invoice.shareText + "ORDER DATE = " + newDate +"\n\n";

                    invoice.companyName.setText(savedName);
                    invoice.gst.setText(savedGst);
                    invoice.companyAddress.setText(companyNameString);
                    invoice.merchantName.setText(merchantCompanyName);
                    invoice.gstNo.setText(gstNo);
                    invoice.merchantAddress.setText(addressString);
                    invoice.shippingAddress.setText(shippingAddress);
                    invoice.brokerName.setText(brokerName);
                    invoice.salesmanName.setText(salesmanName.toUpperCase());
                    invoice.orderNo.setText(orderNo);
                    invoice.date.setText(newDate);
                    invoice.statusOrder.setText(statusOrder);
                    invoice.unit.setText(unit);
                    invoice.remark.setText(remark);
                    invoice.days.setText(days);
                    DecimalFormat df = new DecimalFormat("0.0");

                    // less is parsed as a float and shown with one decimal place, e.g. "5" becomes
                    // "5.0 %".
                    invoice.less.setText(df.format(Float.parseFloat(less)) + " %" );
                    invoice.transport.setText(transport);

                    // Only the unit "mtr" renames the column and total labels; any other unit
                    // keeps the layout's labels.
                    if (unit.equals("mtr"))
                    {
                        invoice.field1Text.setText("TP x METER");
                        invoice.totalText.setText("Total TP");
                    }

                    // formater keeps two decimals, for cut and rate (12.5 becomes "12.50"). format
                    // below rounds to a whole number, for pieces and marks (3.0 becomes "3").
                    DecimalFormat formater = new DecimalFormat("0.00");

                    DecimalFormat format = new DecimalFormat("0");

                    // Entry j of each list describes table row j; for example, products "A,B" with
                    // pcs "3,4" give two rows. The loop counts rows by colourItems, so every other
                    // list needs at least as many entries or the indexing throws.
                    String[] productItems = trader_product_name.split(",");
                    String[] colourItems = trader_product_colour_name.split(",");
                    String[] pcsItems = pcs.split(",");
                    String[] cutItems = cut.split(",");
                    String[] markItems = markPcs.split(",");
                    meter.split(",");
                    String[] rateItems = sellRate.split(",");

                    for (int j = 0; j < colourItems.length; j++)
                    {
                        // totalPcs accumulates the piece counts for the total below. It is
                        // not reset here, so a second fill adds on top.
                        invoice.totalPcs = invoice.totalPcs + Float.parseFloat(pcsItems[j]);
                        String pcsVal = format.format(Float.parseFloat(pcsItems[j]));
                        String markVal = format.format(Float.parseFloat(markItems[j]));
                        String cutVal = formater.format(Float.parseFloat(cutItems[j]));
                        String rateVal = formater.format(Float.parseFloat(rateItems[j]));

                        Log.e("_!niy", "color=" + colourItems[j]);
                        String rowColor;

                        // Rows alternate grey and white, starting with grey at row 0.
                        if (j % 2 == 0)
                        {
                            rowColor = "#dddddd";
                        }
                        else
                        {
                            rowColor = "#ffffff";
                        }
                        //setup rows of table

                        invoice.addTableRow(productItems[j].trim(), colourItems[j].trim(), pcsVal, markVal, cutVal, rateVal, rowColor);
                    }
                    // With pcs "3,4" on a fresh screen, totalPcs is 7.0 and the total reads "7".
                    String totalText = format.format(invoice.totalPcs).toString();
                    invoice.totalValue.setText(totalText);

                    invoice.shareText=invoice.shareText + footer +"\n\n";

                    ImageView logoImage = (ImageView) invoice.findViewById(R.id.company_logo);

                    // The logo URL joins the stored domain_name preference, the path
                    // assets/company/logo/ and the logo file name from the salesman record.
                    invoice.orderDetailsUrl = invoice.prefs.getString("domain_name", "")+
                            "assets/company/logo/"+logoName;
                    // Picasso loads the image in the background and sets it on the company_logo
                    // view once it arrives.
                    Picasso.with(invoice.context).load(invoice.orderDetailsUrl) .into(logoImage);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        if(invoice.progressDialog.isShowing())
            invoice.progressDialog.dismiss();
    }
}
