/*
 * Holds one row's views, looked up once in newView and kept as the row view's tag so bindView can
 * skip findViewById; the adapter reference is set at construction.
 */
package com.calrania.ordersupport;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ProductViewHolder {
    TextView colorNameView;
    ImageView colorSwatch;
    CheckBox checkBox;
    LinearLayout itemLayout;
    final ProductSearchAdapter adapter;

    public ProductViewHolder(ProductSearchAdapter adapter) {
        this.adapter = adapter;
    }
}
