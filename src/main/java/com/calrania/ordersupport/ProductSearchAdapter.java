/*
 * Cursor-backed list adapter for colour search results: each row shows a colour name, a swatch and
 * a checkbox whose state comes from checkedItems, keyed by colour id. Rows are inflated once with
 * a ProductViewHolder and rebound as the list scrolls. The check and click listeners attached here
 * update checkedItems, selectedNames and selectedCount, which the hosting screen reads.
 */
package com.calrania.ordersupport;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductSearchAdapter extends CursorAdapter {

    private LayoutInflater inflater;
    OrderSupportDbHelper dbHelper;
    /**
     * Maps a colour id to true for each checked colour; unchecking removes the key rather than
     * storing false.
     */
    public Map<Integer, Boolean> checkedItems;
    public int selectedCount = 0;
    ArrayList<String> selectedNames = new ArrayList<String>();
    /**
     * colorName, hexColor and colorId are overwritten on each bind and hold the values of the last
     * bound row.
     */
    String colorName;
    String hexColor;
    int colorId;
    boolean editMode;
    Context context;


    public ProductSearchAdapter(Context context, Cursor c, boolean autoRequery, boolean edit) {
        super(context, c, autoRequery);
        inflater = LayoutInflater.from(context);
        dbHelper = new OrderSupportDbHelper(context);
        checkedItems = new HashMap<Integer, Boolean>();
        editMode = edit;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null cursor counts as zero rows.
        return (getCursor() == null) ? 0 : super.getCount();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = inflater.inflate(R.layout.product_search_view, parent, false);

        ProductViewHolder viewHolder = new ProductViewHolder(ProductSearchAdapter.this);
        viewHolder.colorNameView = (TextView) v.findViewById(R.id.colorName);
        viewHolder.colorSwatch = (ImageView) v.findViewById(R.id.hexColor);
        viewHolder.checkBox = (CheckBox) v.findViewById(R.id.colorNameBox);
        viewHolder.itemLayout = (LinearLayout) v.findViewById(R.id.item_list);
        v.setTag(viewHolder);

        return v;
    }

    @Override
    public void bindView(View view, final Context context, final Cursor cursor) {

        ProductViewHolder viewHolder = (ProductViewHolder) view.getTag();

        colorName = cursor.getString(cursor.getColumnIndex(dbHelper.colourProductName));
        viewHolder.colorNameView.setText(colorName);

        hexColor = cursor.getString(cursor.getColumnIndex(dbHelper.colourHexcode));
        // An empty hex code is shown as black; any other value must be a format Color.parseColor
        // accepts, or it throws.
        if(hexColor.isEmpty()) {
            hexColor = "#000000";
        }
        viewHolder.colorSwatch.setBackgroundColor(Color.parseColor(hexColor));

        // The position tag lets ProductCheckListener move the cursor back to this row later.
        viewHolder.checkBox.setTag(cursor.getPosition());

        // New listeners are attached on every bind, replacing those on a recycled view.
        viewHolder.checkBox.setOnCheckedChangeListener(new ProductCheckListener(this, cursor, viewHolder, context));
        viewHolder.itemLayout.setOnClickListener(new ProductClickListener(this));

        colorId = cursor.getInt(cursor.getColumnIndex(dbHelper.colourId));
        // The box state is restored from checkedItems so a recycled row does not keep another
        // colour's tick. Because the listener is attached first, a state change here also runs
        // ProductCheckListener for this row.
        if (checkedItems.containsKey(colorId)) {
            viewHolder.checkBox.setChecked(true);
        }
        else {
            viewHolder.checkBox.setChecked(false);
        }

    }

    @Override
    public Filter getFilter() {
        // Delegates to CursorAdapter's filter unchanged.
        return super.getFilter();
    }


}
