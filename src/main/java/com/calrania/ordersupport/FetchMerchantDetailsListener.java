package com.calrania.ordersupport;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores one page of merchant details. When all records are in, it calls fetchBrokersPage with page 1;
 * otherwise it calls fetchMerchantDetailsPage with the next page.
 */
class FetchMerchantDetailsListener implements Response.Listener<String>{

    final OnlineFetchData fetchData;

    FetchMerchantDetailsListener(OnlineFetchData my_fetchData){
        fetchData = my_fetchData;
    }

    @Override
    public void onResponse(String response) {

        if( null != response ) {
            Log.d("_!Res"," = "+response);
            try {
                JSONObject jsonObject = new JSONObject(response);

                // Array and field keys are dbHelper's local names; a missing key throws before any
                // insert for that row.
                JSONArray merchantDetails = jsonObject.getJSONArray(fetchData.dbHelper.merchantDetailsTable);

                for (int i = 0; i < merchantDetails.length(); i++) {

                    JSONObject row = merchantDetails.getJSONObject(i);
                    String id = row.getString(fetchData.dbHelper.detailsId);
                    String merchantId = row.getString(fetchData.dbHelper.detailsMerchantId);
                    String brokerId = row.getString(fetchData.dbHelper.detailsBrokerId);
                    String companyName = row.getString(fetchData.dbHelper.detailsCompanyName);
                    String mobile1 = row.getString(fetchData.dbHelper.detailsMobile1);
                    String mobile2 = row.getString(fetchData.dbHelper.detailsMobile2);
                    String landline1 = row.getString(fetchData.dbHelper.detailsLandline1);
                    String landline2 = row.getString(fetchData.dbHelper.detailsLandline2);
                    String email = row.getString(fetchData.dbHelper.detailsEmail);
                    String address = row.getString(fetchData.dbHelper.detailsAddress);
                    String billingName = row.getString(fetchData.dbHelper.detailsBillingName);
                    String billingAddress = row.getString(fetchData.dbHelper.detailsBillingAddress);
                    String billingStateId = row.getString(fetchData.dbHelper.detailsBillingStateId);
                    String billingCityId = row.getString(fetchData.dbHelper.detailsBillingCityId);
                    String shippingAddress = row.getString(fetchData.dbHelper.detailsShippingAddress);
                    String status = row.getString(fetchData.dbHelper.detailsStatus);
                    String transport = row.getString(fetchData.dbHelper.detailsTransport);
                    String days = row.getString(fetchData.dbHelper.detailsDays);
                    String less = row.getString(fetchData.dbHelper.detailsLess);
                    String deleted = row.getString(fetchData.dbHelper.detailsDeleted);
                    String linked = row.getString(fetchData.dbHelper.detailsLinked);
                    String merchantRefId = row.getString(fetchData.dbHelper.detailsMerchantRefId);
                    String created = row.getString(fetchData.dbHelper.detailsCreated);
                    String modified = row.getString(fetchData.dbHelper.detailsModified);
                    String otherContact = row.getString(fetchData.dbHelper.detailsOtherContact);
                    String gstNo = row.getString(fetchData.dbHelper.detailsGstNo);
                    // a 15-character GST number: its last four characters, from position 11 on, go to
                    // sub_gst_no, which the party search matches. Any other length leaves it empty.
                    String subGstNo = "";

                    if (gstNo.length() == 15) {
                        subGstNo = gstNo.substring(11);
                    }

                    long createdMillis = fetchData.parseDateToMillis(created);
                    long modifiedMillis = fetchData.parseDateToMillis(modified);

                    // Eleven fields must parse as numbers; any failure abandons this row and the
                    // rest of the page.
                    int idValue = Integer.parseInt(id);
                    int merchantIdValue = Integer.parseInt(merchantId);
                    int brokerIdValue = Integer.parseInt(brokerId);
                    int daysValue = Integer.parseInt(days);
                    float lessValue = Float.parseFloat(less);
                    // status goes through parseInt, so it must be a whole number: "12.50"
                    // throws here, while less above accepts it.
                    int statusValue = Integer.parseInt(status);
                    int linkedValue = Integer.parseInt(linked);
                    int merchantRefIdValue = Integer.parseInt(merchantRefId);
                    int billingCityIdValue = Integer.parseInt(billingCityId);
                    int billingStateIdValue = Integer.parseInt(billingStateId);
                    int deletedValue = Integer.parseInt(deleted);

                    // Both the raw gstNo and the extracted subGstNo are stored.
                    fetchData.dbHelper.insertMerchantDetails(idValue, merchantIdValue, brokerIdValue, companyName, mobile1, mobile2, landline1,
                            landline2, email, address, billingName, billingAddress, billingStateIdValue, billingCityIdValue, shippingAddress, statusValue, transport,
                            daysValue, lessValue, deletedValue, linkedValue, merchantRefIdValue, createdMillis, modifiedMillis, otherContact, gstNo, subGstNo);

                }

                // With total_records 45 and per_page 20, receivedRecords runs 20, 40, 45. Reaching or
                // passing the total, or an empty page (the total can shrink while paging), moves
                // the chain on.
                fetchData.totalRecords = Integer.parseInt(jsonObject.getString("total_records"));
                fetchData.receivedRecords += merchantDetails.length();

                if( fetchData.receivedRecords >= fetchData.totalRecords || merchantDetails.length() == 0 ) {

                    // Reset before the next call, because the next table's handler shares these
                    // counters and page.
                    fetchData.totalRecords = 0;
                    fetchData.receivedRecords = 0;
                    fetchData.page = 1;
                    fetchData.tablesDone = fetchData.tablesDone+1;

                    fetchData.fetchBrokersPage(fetchData.page);

                } else {

                    // page is bumped before the call, so the request asks for the following page.
                    fetchData.page = fetchData.page+1;

                    fetchData.fetchMerchantDetailsPage(fetchData.page);

                }


            } catch (Exception e) {
                // No further page is requested after an error: the screen closes with a notice, and
                // first_time stays set, so the download runs again on the next start.
                e.printStackTrace();
                Log.d("_!Error"," = "+e);
                fetchData.stopWithNotice();
            }

        }

    }

}
