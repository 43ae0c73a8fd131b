/*
 * Validates and stores the value typed into one step of SearchJobWork's input dialog chain, then
 * opens the next step or saves. Each instance is tied to one label, and valueName picks the branch
 * that runs. Empty text shows a "Must insert" toast and leaves the dialog open.
 */
package com.calrania.ordersupport;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DecimalFormat;

/**
 * Three-step dialog chain. The first and second labels fill firstValue and secondValue, and the third
 * fills thirdValue and saves the card.
 */
class JobOkClick implements View.OnClickListener {

    final EditText inputField;
    final String valueName;
    final SearchJobWork activity;
    final DecimalFormat formatter, altFormatter;

    JobOkClick(SearchJobWork activity, EditText inputValue, String label, DecimalFormat fr, DecimalFormat sf) {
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
                // The first and second steps need a number above zero. "0" and "-1" show a toast
                // and keep the dialog, while "2.5" passes. Only a lone "." is screened out before
                // Float parses the text.
                if (!inputField.getText().toString().equals(".") && !(Float.valueOf(inputField.getText().toString()) <= 0)) {
                    // The dialog is dismissed, if still showing, before the next label's dialog is
                    // requested.
                    if (activity.inputDialog.isShowing()) {
                        activity.inputDialog.dismiss();
                    }
                    activity.firstValue = formatter.format(Float.parseFloat(inputField.getText().toString()));
                    activity.showInputDialog(activity.secondLabel);
                } else {
                    Toast.makeText(activity, "Enter Appropriate Value of " + valueName, Toast.LENGTH_SHORT).show();
                }
            } else if (valueName.equals(activity.secondLabel)) {
                if (!inputField.getText().toString().equals(".") && !(Float.valueOf(inputField.getText().toString()) <= 0)) {
                    if (activity.inputDialog.isShowing()) {
                        activity.inputDialog.dismiss();
                    }
                    // secondValue uses the second formatter, while firstValue and thirdValue use the
                    // first.
                    activity.secondValue = altFormatter.format(Float.parseFloat(inputField.getText().toString()));
                    activity.showInputDialog(activity.thirdLabel);
                } else {
                    Toast.makeText(activity, "Enter Appropriate Value of " + valueName, Toast.LENGTH_SHORT).show();
                }
            } else if (valueName.equals(activity.thirdLabel)) {
                // The third step accepts zero, so "0" is stored through formatter and the card is
                // saved.
                if (!inputField.getText().toString().equals(".") && !(Float.valueOf(inputField.getText().toString()) < 0)) {
                    if (activity.inputDialog.isShowing()) {
                        activity.inputDialog.dismiss();
                    }
                    activity.thirdValue = formatter.format(Float.parseFloat(inputField.getText().toString()));
                    // Saves colourAdapter's checked colours with all three formatted values, which
                    // the earlier two steps of the chain have set.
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
