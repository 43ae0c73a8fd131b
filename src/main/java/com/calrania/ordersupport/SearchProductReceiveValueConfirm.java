/*
 * Validates each number typed into the input dialog and advances a three-step entry, keyed by the
 * label the listener was built with. Empty text is refused with a "Must insert" toast, and a lone
 * "." or an out-of-range number gets "Enter Appropriate Value". Accepted text is parsed as a float
 * and formatted, the second value with secondFormat. A label matching none of the three labels
 * does nothing.
 */
package com.calrania.ordersupport;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DecimalFormat;

/**
 * Collects three values in order: firstValue, then secondValue, then thirdValue. Each one opens the next dialog, and
 * after the last, saveCards runs.
 */
class SearchProductReceiveValueConfirm implements View.OnClickListener {
    final EditText text;
    final String label;
    final DecimalFormat firstFormat,secondFormat;
    final SearchProductReceive receive;
    SearchProductReceiveValueConfirm(SearchProductReceive activity, EditText et, String fieldLabel, DecimalFormat format1,DecimalFormat format2) {
        receive = activity;
        text = et;
        label = fieldLabel;
        firstFormat = format1;
        secondFormat = format2;
    }

    @Override
    public void onClick(View view) {
        if (!text.getText().toString().equals("")) {
            if (label.equals(receive.firstLabel)) {
                // The first value must be above zero: 0 and -2 are refused, 0.5 is accepted. "."
                // is checked first, so Float.valueOf never parses it. Other non-numeric text
                // throws NumberFormatException.
                if (!(text.getText().toString().equals(".") || Float.valueOf(text.getText().toString()) <= 0)) {

                    // The current dialog is closed only if still showing, before the next label's
                    // dialog opens.
                    if (receive.inputDialog.isShowing())
                        receive.inputDialog.dismiss();
                    receive.firstValue = firstFormat.format(Float.parseFloat(text.getText().toString()));
                    receive.showInputDialog(receive.secondLabel);
                } else {
                    Toast.makeText(receive, "Enter Appropriate Value of " + label, Toast.LENGTH_SHORT).show();

                }
            } else if (label.equals(receive.secondLabel)) {
                // The second value uses the same strictly positive rule as the first.
                if (!(text.getText().toString().equals(".") || Float.valueOf(text.getText().toString()) <= 0)) {

                    if (receive.inputDialog.isShowing())
                        receive.inputDialog.dismiss();
                    // Because secondFormat may differ from firstFormat, the same input, such as
                    // 2.5, can be stored with a different number of decimals.
                    receive.secondValue = secondFormat.format(Float.parseFloat(text.getText().toString()));
                    receive.showInputDialog(receive.thirdLabel);
                } else {
                    Toast.makeText(receive, "Enter Appropriate Value of " + label, Toast.LENGTH_SHORT).show();

                }
            } else if (label.equals(receive.thirdLabel)) {

                // Unlike the first two values, thirdValue may be zero, though not negative.
                if (!(text.getText().toString().equals(".") || Float.valueOf(text.getText().toString()) < 0)) {

                    // The last dialog is closed here, and no further dialog opens after it.
                    if (receive.inputDialog.isShowing())
                        receive.inputDialog.dismiss();
                    // thirdValue is formatted with firstFormat, the same pattern as firstValue.
                    receive.thirdValue = firstFormat.format(Float.parseFloat(text.getText().toString()));
                    // saveCards receives the checked colours with all three strings; firstValue
                    // and secondValue hold whatever the earlier accepted steps stored.
                    receive.saveCards(receive.colourAdapter.checkedItems, receive.firstValue, receive.secondValue, receive.thirdValue);

                } else {
                    Toast.makeText(receive, "Enter Appropriate Value of " + label, Toast.LENGTH_SHORT).show();

                }

            }

        } else
            Toast.makeText(receive, "Must insert " + label, Toast.LENGTH_SHORT).show();
    }
}
