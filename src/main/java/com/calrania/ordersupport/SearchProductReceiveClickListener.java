/*
 * Opens SearchProductReceive with request code 3. It passes the chosen unit, the chosen exchange
 * type as a code, the current merchantId and "from" "3".
 */
package com.calrania.ordersupport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class SearchProductReceiveClickListener implements View.OnClickListener {
    final OrderFormFragment owner;
    SearchProductReceiveClickListener(OrderFormFragment that) {
        owner = that;
    }

    @Override
    public void onClick(View v) {
        int checkedUnit = owner.unitGroup.getCheckedRadioButtonId();
        int exchangeUnit = owner.exchangeGroup.getCheckedRadioButtonId();
        Intent intent = new Intent(owner.getActivity(), SearchProductReceive.class);
        // The unit is sent as the text PCS, KG or MTR. With no button checked the id is -1, which
        // matches no case, so no "unit" extra is added.
        switch (checkedUnit) {
            case R.id.unitPCS:
                intent.putExtra("unit", "PCS");
                break;
            case R.id.unitKG:
                intent.putExtra("unit", "KG");
                break;
            case R.id.unitMTR:
                intent.putExtra("unit", "MTR");
                break;
        }
        // Codes follow the case mapping rather than the order of the cases: unitMIllPROGRAM gives
        // "4" and unitFINISHNEW gives "3". As with the unit, no checked button means no
        // "exchangetype" extra.
        switch (exchangeUnit){
            case R.id.unitEXCHANGE:
                intent.putExtra("exchangetype", "1");
                break;
            case R.id.unitGR:
                intent.putExtra("exchangetype", "2");
                break;

            case R.id.unitMIllPROGRAM:
                intent.putExtra("exchangetype", "4");
                break;

            case R.id.unitFINISHNEW:
                intent.putExtra("exchangetype", "3");
                break;

        }
        intent.putExtra("from", "3");
        intent.putExtra("merchant_id", "" + owner.merchantId);
        ((Activity) owner.getContext()).startActivityForResult(intent, 3);
        owner.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
