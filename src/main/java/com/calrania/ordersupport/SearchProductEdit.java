/*
 * Lets the user pick a product from the local shade-card table and then its colours, and hands the
 * choice back to the calling activity. The "unit" intent extra picks the three input labels, and
 * searchMode decides whether refreshSearch wires the list to the product adapter (0) or to the
 * colour adapter for productId (1). Row clicks, query changes and dialog buttons are handled by
 * separate listener classes that each receive this activity and reach its fields. returnResult
 * packs the product id, one colour id and two values into an Intent under result code 3 and
 * finishes. The database helper is opened in onCreate and closed in onDestroy.
 */
package com.calrania.ordersupport;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class SearchProductEdit extends AppCompatActivity {

    SearchView searchView;
    LinearLayout searchLayout;
    /**
     * 0 lists products and 1 (modeOne) lists the colours of productId; refreshSearch reads this,
     * so set it before calling that method.
     */
    int searchMode = 0;
    public final int modeOne = 1;
    public final int modeTwo = 2;
    public final int modeThree = 3;

    Context context;
    SharedPreferences prefs;
    ListView listView;
    ImageView backArrow;
    /**
     * Shade card whose colours are listed in mode 1; returnResult sends it back as "product_id".
     */
    int productId;

    SimpleCursorAdapter productAdapter;
    ProductSearchAdapter colourAdapter;
    Intent resultIntent;
    public FloatingActionButton applyButton;

    /**
     * Replaced by the "unit" extra in onCreate; only "PCS", "KG" and "MTR" set labels, and any
     * other value leaves all three labels empty.
     */
    String unit = "PCS";
    public String firstValue = "", secondValue = "", thirdValue = "", firstLabel = "", secondLabel = "", thirdLabel = "";
    String lastRateUrl;
    LinearLayout selectionLayout;
    TextView selectedColours, selectedText;
    String productName, productIdText;
    AlertDialog inputDialog;
    /**
     * Fallback until onCreate reads the display width; both dialog widths are derived from it.
     */
    int screenWidth = 300;
    /**
     * The trader, user and salesman ids are read from the database at the end of onCreate, and
     * merchantId is overwritten by the "merchant_id" extra.
     */
    String traderId = "", userId = "", defaultQuantity = "100", salesmanId = "", merchantId = "0", pendingText = "";

    OrderSupportDbHelper db;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_fragment);
        context = this;

         /* Create URL */
        prefs = getSharedPreferences("security", MODE_PRIVATE);
        // Built from the stored "domain_name"; when that key is missing the URL is just the
        // relative path.
        lastRateUrl = prefs.getString("domain_name", "") + "mobile_api/show_last_product_rate";

        searchView = (SearchView) findViewById(R.id.search_everydata);
        searchLayout = (LinearLayout) findViewById(R.id.searchlayout);
        selectionLayout = (LinearLayout) findViewById(R.id.productName);
        selectedColours = (TextView) findViewById(R.id.selectedColours);
        // A switch on a null String throws NullPointerException, so the caller must always pass
        // "unit".
        unit = getIntent().getStringExtra("unit");
        merchantId = getIntent().getStringExtra("merchant_id");
        productIdText = "";

        switch (unit) {
            case "PCS":
                firstLabel = "TAKA";
                secondLabel = "MTR";
                thirdLabel = "MILL LESS";
                break;

            case "KG":
                firstLabel = "Quantity(PCS)";
                secondLabel = "KG";
                thirdLabel = "RATE";
                break;

            case "MTR":
                firstLabel = "TP";
                secondLabel = "MTR";
                thirdLabel = "RATE";
                break;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Width in physical pixels, e.g. 1080 on a 1080-wide phone.
        screenWidth = displayMetrics.widthPixels;

        // Expands the search field at once, so the user can type without tapping a search icon
        // first.
        searchView.onActionViewExpanded();
        listView = (ListView) findViewById(R.id.list_item);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        applyButton = (FloatingActionButton) findViewById(R.id.applyButton);
        // Hidden until other code makes it visible.
        applyButton.setVisibility(View.GONE);
        applyButton.setOnClickListener(new SearchProductEditApplyClick(this));

        // The helper must exist before refreshSearch, because setupProductSearch queries it for
        // the cursor.
        db = new OrderSupportDbHelper(SearchProductEdit.this);

        listView.setFastScrollEnabled(true);
        listView.setFastScrollAlwaysVisible(true);
        listView.setSmoothScrollbarEnabled(true);
        refreshSearch();

        // With a preset product id, skips the product step: switches to colour mode, loads the
        // product name and shows it as a chip.
        if (!productIdText.equals("")) {
            searchMode = modeOne;
            productId = Integer.parseInt(productIdText);
            Cursor cPar = db.getShadeCardById(productId);
            // The result of moveToFirst is not checked, so the id must match an existing shade
            // card before getString is called.
            cPar.moveToFirst();
            productName = cPar.getString(cPar.getColumnIndex(db.shadeCardProductName));
            cPar.close();
            // Empties the query so the colour list starts unfiltered.
            searchView.setQuery("", false);
            addSelectionChip(productName);
        }

         /* Set Parent Search */
        refreshSearch();

        backArrow.setOnClickListener(new SearchProductEditCloseClick(this));

        // Replaces the helper created earlier; onDestroy closes only this one.
        db = new OrderSupportDbHelper(context);
        traderId = db.getSalesmanIntField(db.orderTraderId);
        userId = db.getSalesmanIntField(db.orderUserId);
        salesmanId = db.getSalesmanIntField(db.orderSalesmanId);
    }

    /**
     * Any searchMode other than 0 or 1 changes nothing and leaves the current adapter and
     * listeners in place.
     */
    public void refreshSearch() //setup search method based on search mode
    {
        switch (searchMode) {
            case 0:
                setupProductSearch();    /*Search Product*/
                break;
            case 1:
                setupColourSearch(productId);    /*Search Colours*/
                break;
        }
    }

    /**
     * Builds a white row holding the product name and a close icon and puts it at the top of
     * selectionLayout; selectedText is pointed at this row's label, so later showSelectedColours
     * calls update the newest chip.
     */
    public void addSelectionChip(String productName) {   //Draw Selected
        int actionBarHeight = ActionBar.LayoutParams.WRAP_CONTENT;
        TypedValue tv = new TypedValue();
        // If the theme has no action bar size, the height stays WRAP_CONTENT.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        int spacing = dpToPx(10);
        LinearLayout selectedLayout = new LinearLayout(getBaseContext());
        selectedLayout.setOrientation(LinearLayout.HORIZONTAL);
        selectedLayout.setGravity(Gravity.CENTER);
        selectedLayout.setBackgroundColor(getResources().getColor(R.color.white));

        // Row height is 10 pixels less than the resolved action bar height, with 10dp side
        // margins.
        LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, actionBarHeight - 10);
        lpp.setMargins(spacing, 0, spacing, 0);
        selectedLayout.setLayoutParams(lpp);

        selectedText = new TextView(getBaseContext());
        selectedText.setText(productName);
        selectedText.setTextSize(8);
        selectedText.setTypeface(null, Typeface.BOLD);
        selectedText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 lets the label take all width left over after the close icon.
        LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        text_params.weight = 1.0f;
        selectedText.setLayoutParams(text_params);
        selectedText.setTextColor(getResources().getColor(android.R.color.black));
        selectedLayout.addView(selectedText);


        int padding_5dp = dpToPx(4);
        ImageView removeSelection = new ImageView(getBaseContext());
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(dpToPx(20), dpToPx(20));
        relativeParams.setMargins(padding_5dp, 0, padding_5dp, 0);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);

        removeSelection.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        removeSelection.setLayoutParams(relativeParams);
        // The listener is given this row.
        removeSelection.setOnClickListener(new SearchProductEditRemoveClick(this, selectedLayout));
        selectedLayout.addView(removeSelection);

        View f = new View(getBaseContext());
        LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        f.setLayoutParams(ll_params);
        f.setBackgroundColor(getResources().getColor(android.R.color.black));
        // Index 0 puts the newest chip above any earlier ones.
        selectionLayout.addView(selectedLayout, 0);

    }

    /**
     * Shows a modal dialog asking for one value named by underControl; the dialog is kept in
     * inputDialog, and cancelling it goes to the cancel listener.
     */
    void showInputDialog(String underControl) {   //Show Parent Input Dialog
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
        View mView = buildInputView(mBuilder, underControl);

        mBuilder.setView(mView);
        mBuilder.setOnCancelListener(new SearchProductEditCancelListener(this));
        inputDialog = mBuilder.show();

        Window window = inputDialog.getWindow();
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(window.getAttributes());
        // Dialog width is five sixths of the screen, e.g. 1080 / 1.2 = 900 pixels.
        wlp.width = (int) ((float) screenWidth / 1.2F);
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wlp);
        inputDialog.show();
        // Requests the soft keyboard as the dialog opens, since the input field took focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Returns a vertical layout holding an input field and an OK button; the bold label title is
     * set on the builder, so it becomes the dialog header instead of joining this layout.
     */
    public View buildInputView(AlertDialog.Builder mBuilder, String leftLabel) {   //Create Parent Dialog
        int dp10 = dpToPx(10);
        int dp5 = dpToPx(5);
        // A two-decimal format and a whole-number format, both passed to the OK listener.
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormat df2 = new DecimalFormat("0");

        //Parent Layout
        LinearLayout parentLayout = new LinearLayout(getBaseContext());
        parentLayout.setPadding(dp10, dp10, dp10, dp10);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setGravity(Gravity.CENTER);

        // Two thirds of the screen width, e.g. 1080 / 1.5 = 720 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ((float) screenWidth / 1.5F), LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        parentLayout.setLayoutParams(params);

        //Parent Title Text
        TextView titleText = new TextView(getBaseContext());
        titleText.setText(leftLabel);
        titleText.setTextSize(10);
        titleText.setTypeface(null, Typeface.BOLD);
        titleText.setGravity(Gravity.CENTER);
        // The title, field and button all share this one params object, so the 5dp margins set
        // below apply to all three.
        LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        text_params.weight = 1.0f;
        titleText.setLayoutParams(text_params);
        titleText.setTextColor(getResources().getColor(android.R.color.black));
        mBuilder.setCustomTitle(titleText);

        final EditText inputText = new EditText(getBaseContext());
        inputText.setHint("Enter " + leftLabel);
        inputText.setHintTextColor(getResources().getColor(android.R.color.darker_gray));
        inputText.setGravity(Gravity.CENTER);

        // The "TAKA" and "MILL LESS" labels get a whole-number keyboard; every other label allows
        // a decimal point.
        if (leftLabel != "TAKA" && leftLabel != "MILL LESS")
            inputText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        else inputText.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Keeps the keyboard from opening its full-screen edit box in landscape.
        inputText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        text_params.setMargins(dp5, dp5, dp5, dp5);
        inputText.requestFocus();
        inputText.setLayoutParams(text_params);
        inputText.setTextColor(getResources().getColor(android.R.color.black));
        parentLayout.addView(inputText);


        /**
         * Input Text Button
         */

        final Button okayBtn = new Button(getBaseContext());
        okayBtn.setLayoutParams(text_params);
        okayBtn.setText("OK");
        okayBtn.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        okayBtn.setTextColor(getResources().getColor(R.color.white));
        okayBtn.setTextSize(8);
        okayBtn.setGravity(Gravity.CENTER);
        // The listener receives the field, its label and both formats to process the typed value.
        okayBtn.setOnClickListener(new SearchProductEditValueConfirm(this, inputText, leftLabel, df2, df));
        parentLayout.addView(okayBtn);

        // The keyboard's action key is handed the OK button, so Enter and a tap on OK lead to the
        // same handler.
        inputText.setOnEditorActionListener(new SearchProductEditEnterAction(this, okayBtn));
        return parentLayout;

    }

    /**
     * A new cursor adapter over all shade cards is built on every call, and the one it replaces has
     * its cursor closed. Typed text is filtered through SearchProductEditNameFilter.
     */
    public void setupProductSearch() {   //Search For Parent Name
        searchView.setQueryHint("Search product..");
        // Maps the product name column to the name view in each list row.
        String[] nText = new String[]{db.shadeCardProductName};
        int[] rText = new int[]{R.id.name};

        if (productAdapter != null)
            productAdapter.changeCursor(null);
        productAdapter = new SimpleCursorAdapter(this, R.layout.single_broker_view, db.getAllShadeCards(), nText, rText, 0);
        productAdapter.setFilterQueryProvider(new SearchProductEditNameFilter(this));

        // Replaces any query and focus listeners left by colour mode.
        searchView.setOnQueryTextListener(new SearchProductEditTextListener(this));

        searchView.setOnQueryTextFocusChangeListener(new SearchProductEditFocusChange(this));

        listView.setAdapter(productAdapter);
        listView.setOnItemClickListener(new SearchProductEditItemClick(this));
    }

    /**
     * Sends back the product id, one colour id and the two given values as strings, then closes
     * the screen.
     */
    final void returnResult(Map<Integer, Boolean> colourId, String taka, String meter) {  //Return selected product result
        String result = "";
        Iterator it;
        // Each pass overwrites result, so only the last key from the iterator is returned; an
        // empty map leaves it "".
        for (it = colourId.keySet().iterator(); it.hasNext(); ) {
            result = "" + (Integer) it.next();
        }

        resultIntent = new Intent();
        resultIntent.putExtra("product_id", "" + productId);
        resultIntent.putExtra("product_color_id", "" + result);
        resultIntent.putExtra("product_taka", "" + taka);
        resultIntent.putExtra("product_meter", "" + meter);
        // Result code 3.
        setResult(3, resultIntent);
        finish();
    }

    /**
     * Lists the colours of one shade card with a filterable ProductSearchAdapter and swaps in
     * colour-specific query, focus and item-click listeners.
     */
    public void setupColourSearch(int shadeCardId) {   //Search For Colour
        searchView.setQueryHint("Search colour for product..");
        // The two branches differ only in the last adapter flag, which is true just for "MTR".
        if (unit.equals("MTR")) {
            colourAdapter = new ProductSearchAdapter(this, db.getColoursByShadeCardId(shadeCardId), true, true);
        } else {
            colourAdapter = new ProductSearchAdapter(this, db.getColoursByShadeCardId(shadeCardId), true, false);
        }
        colourAdapter.setFilterQueryProvider(new SearchProductEditColourFilter(this, shadeCardId));

        searchView.setOnQueryTextListener(new SearchProductEditColourQueryListener(this));

        searchView.setOnQueryTextFocusChangeListener(new SearchProductEditColourFocusListener(this));

        listView.setAdapter(colourAdapter);
        listView.setOnItemClickListener(new SearchProductEditNoOpItemClick(this));
    }

    /**
     * Heads the chip with the number of selected colours in brackets and joins the colour names
     * with ", ". For example, ["Red", "Blue"] shows "(2) name" and "Red, Blue". An empty list
     * clears the text.
     */
    void showSelectedColours(ArrayList<String> selectedColoursArray, String selectedCount) {   //Show multiple Colours Selected
        // selectedText and productName are set only once a chip has been drawn; called before
        // that, selectedText is still null.
        selectedText.setText("(" + selectedCount + ") " + productName);

        String temp = "";
        Iterator it;
        for (it = selectedColoursArray.iterator(); it.hasNext(); ) {
            String colourName = (String) it.next();
            if (!temp.equals("")) {
                colourName = temp + ", " + colourName;
            }
            temp = colourName;
        }
        selectedColours.setText(temp);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10dp at density 2.75 gives
     * 27.5 + 0.5 = 28.
     */
    public int dpToPx(int dp) {   //Convert dp to pixels
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back key through the back arrow's listener, so both exits behave
        // alike.
        backArrow.performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper created last in onCreate.
        db.close();
    }

}
