/*
 * Validates each number typed into the input dialog, and the label the listener was built with
 * decides which step it is. Empty text is refused with a "Must insert" toast, and a lone "." or a
 * value out of range gets "Enter Appropriate Value". Accepted text is parsed as a float and
 * formatted with the DecimalFormat for its step. A label matching neither firstLabel nor
 * secondLabel does nothing.
 */
package com.calrania.ordersupport;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DecimalFormat;

/**
 * Confirms one dialog value at a time: the first label's value becomes firstValue and opens the second
 * dialog; the second becomes secondValue and returns the result.
 */
class SearchProductEditValueConfirm implements View.OnClickListener {
    final EditText text;
    final String label;
    final DecimalFormat firstFormat, secondFormat;
    final SearchProductEdit edit;
    SearchProductEditValueConfirm(SearchProductEdit activity, EditText input, String label, DecimalFormat format1, DecimalFormat format2) {
        edit = activity;
        text = input;
        this.label = label;
        firstFormat = format1;
        secondFormat = format2;
    }

    @Override
    public void onClick(View view) {
        if (!text.getText().toString().equals("")) {
            if (label.equals(edit.firstLabel)) {
                // The first value rejects only a lone "."; zero and negatives pass. Text that
                // isn't a number, such as "-", throws NumberFormatException from parseFloat.
                if (!text.getText().toString().equals(".")) {
                    // The current dialog is closed only if it is still showing, before the next
                    // label's dialog opens.
                    if (edit.inputDialog.isShowing())
                        edit.inputDialog.dismiss();
                    // The stored value is the formatted string, not the float; with a pattern of
                    // 0.00, for example, input 2.5 is stored as "2.50".
                    edit.firstValue = firstFormat.format(Float.parseFloat(text.getText().toString()));
                    edit.showInputDialog(edit.secondLabel);
                } else {
                    Toast.makeText(edit, "Enter Appropriate Value of " + label, Toast.LENGTH_SHORT).show();

                }
            } else if (label.equals(edit.secondLabel)) {

                // "." is tested first, so Float.valueOf never parses it; after that a value such
                // as -1 is refused while 0 is accepted.
                if (!(text.getText().toString().equals(".") || Float.valueOf(text.getText()
                        .toString()) < 0)) {
                    if (edit.inputDialog.isShowing())
                        edit.inputDialog.dismiss();
                    edit.secondValue = secondFormat.format(Float.parseFloat(text.getText().toString()));
                    // thirdValue is blanked, since only firstValue and secondValue are passed on.
                    edit.thirdValue = "";
                    // returnResult gets the checked colours plus firstValue from the earlier click
                    // and secondValue from this one.
                    edit.returnResult(edit.colourAdapter.checkedItems, edit.firstValue, edit.secondValue);
                } else {
                    Toast.makeText(edit, "Enter Appropriate Value of " + label, Toast.LENGTH_SHORT).show();

                }
            }


        } else
            Toast.makeText(edit, "Must insert " + label, Toast.LENGTH_SHORT).show();
    }
}
