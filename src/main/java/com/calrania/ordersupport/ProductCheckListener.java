/*
 * Keeps the adapter's selection in step with a colour row's checkbox: checked colour ids go into
 * checkedItems and their names into selectedNames. The hosting screen's summary text and apply
 * button are then refreshed. On the edit screen, a non-empty selection also clicks apply at once.
 */
package com.calrania.ordersupport;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CompoundButton;

class ProductCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ProductSearchAdapter adapter;
    final Cursor cursor;
    final ProductViewHolder holder;
    final Context context;

    ProductCheckListener(ProductSearchAdapter adapter, Cursor cursor, ProductViewHolder holder, Context context) {
        this.adapter = adapter;
        this.cursor = cursor;
        this.holder = holder;
        this.context = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is the cursor position set in bindView; moving the shared cursor there reads
        // this row's colour id.
        int getPosition = (Integer) buttonView.getTag();
        cursor.moveToPosition(getPosition);
        int cId = cursor.getInt(cursor.getColumnIndex(adapter.dbHelper.colourId));
        String colorName = holder.colorNameView.getText().toString();
        if(isChecked) {
            // Each name is stored once, so two checked colours with the same name add a single
            // entry.
            adapter.checkedItems.put(cId,true);

            if(!adapter.selectedNames.contains(colorName)) {
                adapter.selectedNames.add(colorName);
            }

        } else {
            adapter.checkedItems.remove(cId);
            // The name stays while another checked colour of the same name is in the list.
            boolean nameStillChecked = false;
            // The scan walks the whole cursor, so afterwards it sits past the last row instead of
            // at this row's position.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                if (adapter.checkedItems.containsKey(cursor.getInt(cursor.getColumnIndex(adapter.dbHelper.colourId)))
                        && colorName.equals(cursor.getString(cursor.getColumnIndex(adapter.dbHelper.colourProductName)))) {
                    nameStillChecked = true;
                }
            }
            if(!nameStillChecked && adapter.selectedNames.contains(colorName)) {
                adapter.selectedNames.remove(colorName);
            }
        }
        // The screen type is told apart by adapter.context. selectedCount is not changed here;
        // ProductClickListener changes it before toggling the box.
        if (adapter.context instanceof SearchProduct) {
            ((SearchProduct) adapter.context).updateSelectionText(adapter.selectedNames, String.valueOf(adapter.selectedCount));
            // Only true is ever stored, so this tests whether any colour is still checked.
            if (adapter.checkedItems.containsValue(true)) {
                ((SearchProduct) context).applyButton.setVisibility(View.VISIBLE);
            } else {
                ((SearchProduct) context).applyButton.setVisibility(View.GONE);
            }
        }else {
            ((SearchProductEdit) adapter.context).showSelectedColours(adapter.selectedNames, String.valueOf(adapter.selectedCount));
            // On the edit screen a non-empty selection clicks apply right away, so each check is
            // applied as soon as it is made.
            if (adapter.checkedItems.containsValue(true)) {
                ((SearchProductEdit) context).applyButton.setVisibility(View.VISIBLE);
                ((SearchProductEdit) context).applyButton.performClick();
            } else {
                ((SearchProductEdit) context).applyButton.setVisibility(View.GONE);
            }
        }
    }
}
