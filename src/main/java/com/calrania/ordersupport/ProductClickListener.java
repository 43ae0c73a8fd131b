/*
 * Toggles a row's checkbox when the row is tapped, adjusting the adapter's selectedCount first so
 * the check listener fired by the toggle reports the new count; for example, a count of 2 with an
 * unchecked box becomes 3 before the box is checked.
 */
package com.calrania.ordersupport;

import android.view.View;
import android.widget.CheckBox;

class ProductClickListener implements View.OnClickListener {
    final ProductSearchAdapter adapter;

    ProductClickListener(ProductSearchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.colorNameBox);
        if(!checkBox.isChecked()) {
            adapter.selectedCount++;
        } else {
            adapter.selectedCount--;
        }

        checkBox.setChecked(!checkBox.isChecked());
    }
}
