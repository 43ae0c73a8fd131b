/*
 * Validates the value typed into one step of SearchProduct's input dialog chain, then opens the
 * next step or saves. valueName picks the branch, and a label matching neither step does nothing.
 * Empty text shows a "Must insert" toast and leaves the dialog open.
 */
package com.calrania.ordersupport;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DecimalFormat;

/**
 * Two-step dialog chain for products. The first label fills firstValue, and the second fills secondValue
 * and saves the card.
 */
class ProductOkClick implements View.OnClickListener {

    final EditText inputField;
    final String valueName;
    final SearchProduct activity;
    final DecimalFormat formatter, altFormatter;

    ProductOkClick(SearchProduct activity, EditText inputValue, String label, DecimalFormat fr, DecimalFormat sf) {
        this.activity = activity;
        inputField = inputValue;
        valueName = label;
        formatter = fr;
        altFormatter = sf;
    }

    @Override
    public void onClick(View v) {
        if (!inputField.getText().toString().equals("")) {
            if (valueName.equals(activity.firstLabel)) {
                // The first step screens out only a lone "." and has no sign check, so "0" or "-3"
                // is formatted and accepted.
                if (!inputField.getText().toString().equals(".")) {
                    // The open dialog is dismissed, if still showing, before the second label's
                    // dialog is requested.
                    if (activity.inputDialog.isShowing()) {
                        activity.inputDialog.dismiss();
                    }
                    activity.firstValue = formatter.format(Float.parseFloat(inputField.getText().toString()));
                    activity.showInputDialog(activity.secondLabel);
                } else {
                    Toast.makeText(activity, "Enter Appropriate Value of " + valueName, Toast.LENGTH_SHORT).show();
                }
            } else if (valueName.equals(activity.secondLabel)) {
                // Zero is accepted and negatives are refused. thirdValue is always empty for
                // products.
                if (!inputField.getText().toString().equals(".") && !(Float.valueOf(inputField.getText().toString()) < 0)) {
                    if (activity.inputDialog.isShowing()) {
                        activity.inputDialog.dismiss();
                    }
                    activity.secondValue = altFormatter.format(Float.parseFloat(inputField.getText().toString()));
                    activity.thirdValue = "";
                    // Saves colourAdapter's checked colours with firstValue from the earlier step,
                    // secondValue shaped by altFormatter, and the empty thirdValue.
                    activity.saveCard(activity.colourAdapter.checkedItems, activity.firstValue, activity.secondValue, activity.thirdValue);
                } else {
                    Toast.makeText(activity, "Enter Appropriate Value of " + valueName, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(activity, "Must insert " + valueName, Toast.LENGTH_SHORT).show();
        }
    }
}
