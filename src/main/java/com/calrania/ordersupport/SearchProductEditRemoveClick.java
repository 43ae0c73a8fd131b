/*
 * A remove click takes the given layout out of the activity's search layout and then finishes the
 * activity, so removing the chip also closes the screen.
 */
package com.calrania.ordersupport;

import android.view.View;
import android.widget.LinearLayout;

class SearchProductEditRemoveClick implements View.OnClickListener {
    final LinearLayout layout;
    final SearchProductEdit edit;
    SearchProductEditRemoveClick(SearchProductEdit edit, LinearLayout layout) {
        this.edit = edit;
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        edit.searchLayout.removeView(layout);
        edit.finish();
    }
}
