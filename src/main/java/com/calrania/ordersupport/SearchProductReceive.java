/*
 * Runs the same product-then-colour search as the edit screen, but the outcome is either one
 * returned id or locally saved cards. The "unit" extra sets the three input labels, and searchMode
 * decides whether refreshSearch shows the shade-card list (0) or the colours of productId (1).
 * Listener classes built with this activity handle clicks, queries and the value dialog.
 * returnSingleResult ends the screen with a single id under result code 3, while saveCards appends
 * a five-field card to PreferenceStore, bumps the "totalcards" count and clears the colour
 * selection so another card can be built.
 */
package com.calrania.ordersupport;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.util.DisplayMetrics;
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
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class SearchProductReceive extends AppCompatActivity {

    SearchView searchView;
    LinearLayout searchLayout;
    /**
     * 0 lists products and 1 (modeOne) lists the colours of productId; set it before calling
     * refreshSearch.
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
     * Shade card whose colours are listed in mode 1 and whose id saveCards writes first.
     */
    int productId;

    SimpleCursorAdapter productAdapter;
    ProductSearchAdapter colourAdapter;
    Intent resultIntent;
    public FloatingActionButton applyButton;

    /**
     * Replaced by the "unit" extra; only "PCS", "KG" and "MTR" set labels, and any other value
     * leaves them empty.
     */
    String unit = "PCS";
    /**
     * firstValue feeds the card total in saveCards, and secondValue and thirdValue are stored on
     * the card as they are.
     */
    public String firstValue = "", secondValue = "", thirdValue = "", firstLabel = "", secondLabel = "", thirdLabel = "";
    String lastRateUrl;
    LinearLayout selectionLayout;
    TextView selectedColours;
    AlertDialog inputDialog;
    /**
     * Fallback until onCreate reads the display width.
     */
    int screenWidth = 300;
    String traderId = "", userId = "", defaultQuantity = "100", salesmanId = "", merchantId = "0", pendingText = "", productName;

    OrderSupportDbHelper db;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_fragment);
        context = this;

         /* Create URL */
        prefs = getSharedPreferences("security", MODE_PRIVATE);
        // Built from the stored "domain_name"; a missing key leaves only the relative path.
        lastRateUrl = prefs.getString("domain_name", "") + "mobile_api/show_last_product_rate";

        searchView = (SearchView) findViewById(R.id.search_everydata);
        searchLayout = (LinearLayout) findViewById(R.id.searchlayout);
        selectionLayout = (LinearLayout) findViewById(R.id.productName);
        selectedColours = (TextView) findViewById(R.id.selectedColours);
        // Switching on a null String throws NullPointerException, so the "unit" extra is required.
        unit = getIntent().getStringExtra("unit");
        merchantId = getIntent().getStringExtra("merchant_id");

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
        // Physical pixel width, e.g. 1080, used to size the dialog.
        screenWidth = displayMetrics.widthPixels;

        searchView.onActionViewExpanded();
        listView = (ListView) findViewById(R.id.list_item);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        applyButton = (FloatingActionButton) findViewById(R.id.applyButton);
        // Hidden until other code makes it visible.
        applyButton.setVisibility(View.GONE);
        applyButton.setOnClickListener(new SearchProductReceiveApplyClick(this));

        // Created before refreshSearch, whose product search reads the shade cards.
        db = new OrderSupportDbHelper(context);

        listView.setFastScrollEnabled(true);
        listView.setFastScrollAlwaysVisible(true);
        listView.setSmoothScrollbarEnabled(true);
        refreshSearch();


         /* Set Parent Search */
        refreshSearch();

        backArrow.setOnClickListener(new SearchProductReceiveCloseClick(this));

        // Replaces the earlier helper; onDestroy closes only this one.
        db = new OrderSupportDbHelper(context);
        traderId = db.getSalesmanIntField(db.orderTraderId);
        userId = db.getSalesmanIntField(db.orderUserId);
        salesmanId = db.getSalesmanIntField(db.orderSalesmanId);
    }

    /**
     * Values other than 0 and 1 leave the current adapter untouched.
     */
    public void refreshSearch() { //setup search method based on search mode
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
     * Unlike the edit screen, no cancel listener is set, so dismissing the dialog runs no extra
     * code.
     */
    void showInputDialog(String underControl) {   //Show Parent Input Dialog
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
        View mView = buildInputView(mBuilder, underControl);

        mBuilder.setView(mView);
        inputDialog = mBuilder.show();

        Window window = inputDialog.getWindow();
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(window.getAttributes());
        // Five sixths of the screen width, e.g. 1080 / 1.2 = 900 pixels.
        wlp.width = (int) ((float) screenWidth / 1.2F);
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wlp);
        inputDialog.show();
        // Asks for the soft keyboard, since the input field already has focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Builds the one-value input layout; the bold label is set as the builder's custom title
     * rather than added to this layout.
     */
    public View buildInputView(AlertDialog.Builder mBuilder, String leftLabel) { //create parent dialog
        int dp10 = dpToPx(10);
        int dp5 = dpToPx(5);
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormat df2 = new DecimalFormat("0");

        LinearLayout parentLayout = new LinearLayout(getBaseContext());
        parentLayout.setPadding(dp10, dp10, dp10, dp10);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        parentLayout.setGravity(Gravity.CENTER);

        // Two thirds of the screen width, e.g. 720 pixels on a 1080 screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ((float) screenWidth / 1.5F), LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        parentLayout.setLayoutParams(params);

        //Parent Title Text
        TextView titleText = new TextView(getBaseContext());
        titleText.setText(leftLabel);
        titleText.setTextSize(10);
        titleText.setTypeface(null, Typeface.BOLD);
        titleText.setGravity(Gravity.CENTER);
        // Shared by title, field and button, so the margins added below reach all three.
        LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        text_params.weight = 1.0f;
        titleText.setLayoutParams(text_params);
        titleText.setTextColor(getResources().getColor(android.R.color.black));
        mBuilder.setCustomTitle(titleText);

        final EditText inputText = new EditText(getBaseContext());
        inputText.setHint("Enter " + leftLabel);
        inputText.setHintTextColor(getResources().getColor(android.R.color.darker_gray));
        inputText.setGravity(Gravity.CENTER);

        // "TAKA" and "MILL LESS" get a whole-number keyboard; other labels allow decimals.
        if (leftLabel != "TAKA" && leftLabel != "MILL LESS")
            inputText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        else
            inputText.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Stops the keyboard from switching to its full-screen editor in landscape.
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
        okayBtn.setOnClickListener(new SearchProductReceiveValueConfirm(
                this,
                inputText,
                leftLabel,
                df2,
                df)
        );
        parentLayout.addView(okayBtn);
        // The keyboard action key is passed the OK button, so Enter and OK share one handler.
        inputText.setOnEditorActionListener(new SearchProductReceiveEnterAction(
                this,
                okayBtn)
        );
        return parentLayout;
    }

    public void setupProductSearch() { //search parent
        searchView.setQueryHint("Search product..");
        // Binds the product name column to the name view in each row.
        String[] nText = new String[]{db.shadeCardProductName};
        int[] rText = new int[]{R.id.name};

        // The adapter this one replaces has its cursor closed.
        if (productAdapter != null)
            productAdapter.changeCursor(null);
        productAdapter = new SimpleCursorAdapter(this, R.layout.single_broker_view, db.getAllShadeCards(), nText, rText, 0);
        productAdapter.setFilterQueryProvider(new SearchProductReceiveNameFilter(this));

        // Replaces any listeners installed by colour mode.
        searchView.setOnQueryTextListener(new SearchProductReceiveTextListener(this));

        searchView.setOnQueryTextFocusChangeListener(new SearchProductReceiveFocusChange(this));

        listView.setAdapter(productAdapter);
        listView.setOnItemClickListener(new SearchProductReceiveItemSelect(this));

    }

    /**
     * Returns only the chosen id, under "product_s_id" with result code 3, then closes the screen.
     */
    final void returnSingleResult(int s_id) { //return selected product result
        resultIntent = new Intent();
        resultIntent.putExtra("product_s_id", "" + s_id);
        setResult(3, resultIntent);
        finish();
    }

    /**
     * Each key of colourId is appended after the "null" seed, e.g. keys 4 and 9 give "null,4,9" in
     * the map's iteration order; an empty map leaves just "null" and a total of 0.
     */
    final void saveCards(Map<Integer, Boolean> colourId, String quantity, String pendingquantity, String pendingRate) {
        Iterator it;
        String result = "null";
        for (it = colourId.keySet().iterator(); it.hasNext(); ) {
            result = result + "," + (Integer) it.next();
        }
        // firstValue must already hold a number: Float.parseFloat throws on its "" default. For example,
        // firstValue "12.5" with 3 colours gives 37.5.
        float finalValue = (Float.parseFloat(firstValue) * colourId.size());

        PreferenceStore mPreferenceStore = new PreferenceStore(context);

        // Card field order is product id, colour list, total, secondValue, thirdValue.
        ArrayList<String> al = new ArrayList<>();
        al.add(0, "" + productId);
        al.add(1, "" + result);
        al.add(2, "" + finalValue);
        al.add(3, "" + secondValue);
        al.add(4, "" + thirdValue);
        // Cards are stored under "1", "2" and so on, and "totalcards" holds the highest number
        // used; with a count of 0 the first card goes under "1".
        if (mPreferenceStore.getInt("totalcards") == 0) {
            mPreferenceStore.putStringList("1", al);
            mPreferenceStore.putInt("totalcards", 1);
        } else {
            int i = mPreferenceStore.getInt("totalcards") + 1;
            mPreferenceStore.putStringList("" + i, al);
            mPreferenceStore.putInt("totalcards", i);
        }

        al.clear();
        // Resets the colour checkboxes so the next card starts with nothing selected.
        clearSelection();
    }

    /**
     * Same colour list as the edit screen: the last adapter flag is true only for "MTR", and list
     * clicks go to a listener of their own.
     */
    public void setupColourSearch(int shadeCardId) { //search colour

        searchView.setQueryHint("Search colour for product..");
        if (unit.equals("MTR")) {
            colourAdapter = new ProductSearchAdapter(this, db.getColoursByShadeCardId(shadeCardId), true, true);
        } else {
            colourAdapter = new ProductSearchAdapter(this, db.getColoursByShadeCardId(shadeCardId), true, false);
        }
        colourAdapter.setFilterQueryProvider(new SearchProductReceiveColourFilter(this, shadeCardId));

        searchView.setOnQueryTextListener(new SearchProductReceiveColourQueryListener(this));

        searchView.setOnQueryTextFocusChangeListener(new SearchProductReceiveColourFocusListener(this));

        listView.setAdapter(colourAdapter);
        listView.setOnItemClickListener(new SearchProductReceiveNoOpItemClick(this));
    }

    /**
     * Requires the colour adapter, so it can only run after setupColourSearch;
     * notifyDataSetChanged redraws the rows without their checks.
     */
    public void clearSelection() {  //clear colour
        colourAdapter.selectedCount = 0;
        colourAdapter.selectedNames.clear();
        colourAdapter.checkedItems.clear();
        colourAdapter.notifyDataSetChanged();
    }

    public int dpToPx(int dp) {  //convert dp to pixel
        // Rounds to the nearest pixel, e.g. 5dp at density 3.0 gives 15.5, truncated to 15.
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Hardware back follows the same path as the on-screen back arrow.
        backArrow.performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper assigned last in onCreate.
        db.close();
    }

}
