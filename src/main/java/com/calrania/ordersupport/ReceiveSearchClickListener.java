/*
 * Opens SearchProductReceive from the report fragment. It passes the chosen unit and exchange type
 * from the fragment's two radio groups as extras, along with "from" set to "3" and the merchant id
 * as a string. The screen is started for a result with request code 3 on the hosting activity, so
 * the reply comes back through that activity's onActivityResult.
 */
package com.calrania.ordersupport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ReceiveSearchClickListener implements View.OnClickListener{
    final OrderReportFragment fragment;

    ReceiveSearchClickListener(OrderReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // getCheckedRadioButtonId returns -1 when nothing is checked. In that case the matching
        // extra is simply left out.
        int unitId = fragment.unitGroup.getCheckedRadioButtonId();
        int exchangeTypeId = fragment.exchangeGroup.getCheckedRadioButtonId();
        Intent intent = new Intent(fragment.getActivity(), SearchProductReceive.class);

        //Unit Id
        switch (unitId) {
            case R.id.unitPCS:
                intent.putExtra("unit", "PCS");
                break;
            case R.id.unitMTR:
                intent.putExtra("unit", "MTR");
                break;
            case R.id.unitKG:
                intent.putExtra("unit", "KG");
                break;
            // An unchecked group adds no "unit" extra.
            case -1:

                break;
        }

        //exchange_type_id
        switch (exchangeTypeId) {
            // Exchange types are sent as codes: exchange "1", GR "2", finish new "3" and mill
            // program "4".
            case R.id.unitEXCHANGE:
                intent.putExtra("exchangetype", "1");
                break;
            case R.id.unitGR:
                intent.putExtra("exchangetype", "2");
                break;
            case R.id.unitFINISHNEW:
                intent.putExtra("exchangetype", "3");
                break;
            case R.id.unitMIllPROGRAM:
                intent.putExtra("exchangetype", "4");
                break;
            case -1:

                break;
        }

        intent.putExtra("from", "3");
        // merchantId is sent as text, so no merchant chosen goes out as "0" rather than an empty
        // value.
        intent.putExtra("merchant_id", "" + fragment.merchantId);
        ((Activity) fragment.getContext()).startActivityForResult(intent, 3);
        fragment.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
