/*
 * Writes one page of merchant-details rows from the server into the local database for
 * DataSyncTask. Each JSON element is read field by field using the helper's column names, numbers
 * and timestamps are converted, and the row is inserted when no local row has its details id or
 * updated otherwise. Any parse or database error is logged and stops the pass, leaving rows
 * already written in place.
 */
package com.calrania.ordersupport;

import android.database.Cursor;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

class MerchantDetailListener implements com.android.volley.Response.Listener<String> {
    final DataSyncTask host;

    MerchantDetailListener(DataSyncTask host) {
        this.host = host;
    }

    @Override
    public void onResponse(String response) {
        if (response != null) {
            Log.d("_!ResMerchantDetail"," = " + response);

            try {

                JSONObject jsonObj = new JSONObject(response);


                // The array key and every field key below are the helper's local column names, so
                // the server's field names must match them; renaming a column in the helper
                // changes what is read here.
                JSONArray merchantDetails = jsonObj.getJSONArray(host.dbHelper.merchantDetailsTable);

                for (int i = 0; i < merchantDetails.length(); i++) {

                    JSONObject s = merchantDetails.getJSONObject(i);

                    // getString throws for a missing key and returns a non-string value as its
                    // text.
                    String id = s.getString(host.dbHelper.detailsId);
                    String merchantId = s.getString(host.dbHelper.detailsMerchantId);
                    String brokerId = s.getString(host.dbHelper.detailsBrokerId);
                    String companyName = s.getString(host.dbHelper.detailsCompanyName);
                    String mobile1 = s.getString(host.dbHelper.detailsMobile1);
                    String mobile2 = s.getString(host.dbHelper.detailsMobile2);
                    String landline1 = s.getString(host.dbHelper.detailsLandline1);
                    String landline2 = s.getString(host.dbHelper.detailsLandline2);
                    String email = s.getString(host.dbHelper.detailsEmail);
                    String address = s.getString(host.dbHelper.detailsAddress);
                    String billingName = s.getString(host.dbHelper.detailsBillingName);
                    String billingAddress = s.getString(host.dbHelper.detailsBillingAddress);
                    String billingStateId = s.getString(host.dbHelper.detailsBillingStateId);
                    String billingCityId = s.getString(host.dbHelper.detailsBillingCityId);
                    String shippingAddress = s.getString(host.dbHelper.detailsShippingAddress);
                    String transportDetails = s.getString(host.dbHelper.detailsTransport);
                    String days = s.getString(host.dbHelper.detailsDays);
                    String less = s.getString(host.dbHelper.detailsLess);
                    String status = s.getString(host.dbHelper.detailsStatus);
                    String deleted = s.getString(host.dbHelper.detailsDeleted);
                    String linked = s.getString(host.dbHelper.detailsLinked);
                    String ref = s.getString(host.dbHelper.detailsMerchantRefId);
                    String created = s.getString(host.dbHelper.detailsCreated);
                    String modified = s.getString(host.dbHelper.detailsModified);
                    String otherContact = s.getString(host.dbHelper.detailsOtherContact);
                    String gstNo = s.getString(host.dbHelper.detailsGstNo);
                    // a 15-character GST number: its last four characters, from position 11 on, go to
                    // sub_gst_no, which the party search matches (as the first download stores it).
                    // Any other length, empty included, leaves it empty.
                    String subGstNo = "";
                    if (gstNo.length() == 15) {
                        subGstNo = gstNo.substring(11);
                    }


                    // Timestamps are converted by the task, so they must be in whatever format
                    // parseTimestamp accepts.
                    long mCreated = host.parseTimestamp(created);
                    long mModified = host.parseTimestamp(modified);

                    // Numeric fields are parsed strictly: an empty or non-numeric value throws
                    // NumberFormatException. The catch below then logs it and stops the loop,
                    // leaving earlier rows written and later ones untouched.
                    int mMerchantDetailsId = Integer.parseInt(id);
                    int mMerchantId = Integer.parseInt(merchantId);
                    int mBrokerId = Integer.parseInt(brokerId);
                    int mBillingStateId = Integer.parseInt(billingStateId);
                    int mBillingCityId = Integer.parseInt(billingCityId);
                    int mDays = Integer.parseInt(days);
                    // less is the only decimal field and is parsed as a float, so "2.5" becomes
                    // 2.5f.
                    float mLess = Float.parseFloat(less);
                    int mStatus = Integer.parseInt(status);
                    int mDeleted = Integer.parseInt(deleted);
                    int mLinked = Integer.parseInt(linked);
                    int mRef = Integer.parseInt(ref);
                    // Existence is tested by details id, not merchant id, so each details row is
                    // matched to its own local row even when a merchant has several.
                    Cursor cursor = host.dbHelper.getMerchantWithDetailsByDetailsId(mMerchantDetailsId);
                    // On an empty cursor moveToFirst fails and leaves the position before the
                    // first row. isBeforeFirst is therefore true exactly when no local row has
                    // this id, which selects the insert; otherwise the update runs.
                    cursor.moveToFirst();
                    if(cursor.isBeforeFirst()) {
                        host.dbHelper.insertMerchantDetails(
                                mMerchantDetailsId,
                                mMerchantId,
                                mBrokerId,
                                companyName,
                                mobile1,
                                mobile2,
                                landline1,
                                landline2,
                                email,
                                address,
                                billingName,
                                billingAddress,
                                mBillingStateId,
                                mBillingCityId,
                                shippingAddress,
                                mStatus,
                                transportDetails,
                                mDays,
                                mLess,
                                mDeleted,
                                mLinked,
                                mRef,
                                mCreated,
                                mModified,
                                otherContact,
                                gstNo,
                                subGstNo
                        );
                    } else {
                        // The update takes the same twenty-seven values in the same order as the
                        // insert; keeping the two lists in step keeps new and existing rows
                        // storing the same columns.
                        host.dbHelper.updateMerchantDetails(
                                mMerchantDetailsId,
                                mMerchantId,
                                mBrokerId,
                                companyName,
                                mobile1,
                                mobile2,
                                landline1,
                                landline2,
                                email,
                                address,
                                billingName,
                                billingAddress,
                                mBillingStateId,
                                mBillingCityId,
                                shippingAddress,
                                mStatus,
                                transportDetails,
                                mDays,
                                mLess,
                                mDeleted,
                                mLinked,
                                mRef,
                                mCreated,
                                mModified,
                                otherContact,
                                gstNo,
                                subGstNo
                        );
                    }
                    cursor.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d("_!Error"," = " + ex);
            }
        }
    }
}
