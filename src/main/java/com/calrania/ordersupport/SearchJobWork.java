/*
 * Lets the user pick a work type from a searchable list and then colours for it, collects numbers
 * through a small input dialog, and saves each selection as a numbered card in a PreferenceStore.
 * onCreate wires the views, listeners and database helper, then calls refresh(), which picks the
 * list by mode: 0 shows work types, 1 shows the colours of workTypeId. Listener objects are built
 * with a reference to this activity, and the entered values and labels are public fields that
 * other classes can reach. saveCard() needs loadColours() to have run first, because it ends with
 * resetCards() on colourAdapter. returnResult() sends a chosen id back to the caller and closes
 * the screen.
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
import android.view.ViewGroup;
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
import java.util.Map;
import java.util.Set;

/**
 * Job Work Search
 **/
public class SearchJobWork extends AppCompatActivity {

    /**
     * Opened in onCreate and closed in onDestroy; the work type, colour and salesman queries all
     * go through it.
     */
    OrderSupportDbHelper db;
    public final int firstCode = 1;
    public final int secondCode = 2;
    public final int thirdCode = 3;
    /**
     * Passed to setResult() by returnResult(), so the calling screen sees 4 as the result code.
     */
    public final int jobWorkResultCode = 4;
    int mode = 0;//0 = Work Types 1 = Colours

    /**
     * The chosen work type; refresh() passes it to loadColours() in mode 1, and saveCard() stores
     * it as the card's first property.
     */
    int workTypeId;
    ImageView backArrow;
    TextView selectedColours;
    SearchView searchView;
    LinearLayout productNameLayout, searchLayout;
    ListView listView;
    /**
     * onCreate overwrites unit with the empty string and merchantId with the "merchant_id" intent
     * extra, so these defaults hold only before onCreate runs.
     */
    String unit = "PCS", merchantId = "0";
    /**
     * saveCard() parses firstValue as a float and stores secondValue and thirdValue as text, so
     * firstValue must hold a number by the time a card is saved.
     */
    public String firstValue = "";
    public String secondValue = "";
    public String thirdValue = "";
    /**
     * Dialog captions chosen in onCreate by unit, e.g. TAKA, MTR and MILL LESS for PCS.
     */
    public String firstLabel = "", secondLabel = "", thirdLabel = "";
    /**
     * Replaced in onCreate by the display width in pixels; the dialog window and its panel are
     * sized from it.
     */
    int screenWidth = 300;
    ProductSearchAdapter colourAdapter;
    SimpleCursorAdapter cursorAdapter;

    String workTypeName = "";

    /**
     * Filled in onCreate from the database helper's salesman fields.
     */
    String traderId = "", userId = "", salesmanId = "";

    public FloatingActionButton applyButton;
    Context context;
    AlertDialog inputDialog;
    Intent resultIntent;
    String limit = "100";

    String pendingTitleUnused;
    /**
     * Built in onCreate from the "domain_name" entry of the "security" preferences with the API
     * path appended; with no entry it is the path alone.
     */
    String rateUrl;
    SharedPreferences securityPrefs;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_fragment);

        context = this;

        securityPrefs = getSharedPreferences("security", MODE_PRIVATE);
        rateUrl = securityPrefs.getString("domain_name", "") + "mobile_api/show_last_product_rate";


        searchView = (SearchView) findViewById(R.id.search_everydata);
        searchLayout = (LinearLayout) findViewById(R.id.searchlayout);
        productNameLayout = (LinearLayout) findViewById(R.id.productName);
        selectedColours = (TextView) findViewById(R.id.selectedColours);


        // unit is the empty string at the switch below, so none of its cases match and the three
        // labels keep their empty defaults.
        unit = "";
        merchantId = getIntent().getStringExtra("merchant_id");


        switch (unit) {
            case "PCS": {
                firstLabel = "TAKA";
                secondLabel = "MTR";
                thirdLabel = "MILL LESS";
                break;
            }
            case "MTR": {
                firstLabel = "TP";
                secondLabel = "MTR";
                thirdLabel = "RATE";
                break;
            }
            case "KG": {
                firstLabel = "Quantity(PCS)";
                secondLabel = "KG";
                thirdLabel = "RATE";
                break;
            }
        }

        // The width in pixels, e.g. 1080 on a 1080-pixel wide display, feeds the sizes in
        // showInputDialog() and buildInputView().
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;


        // Expands the search field at once, so it is open for typing when the screen appears.
        searchView.onActionViewExpanded();
        listView = (ListView) findViewById(R.id.list_item);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        applyButton = (FloatingActionButton) findViewById(R.id.applyButton);
        // Hidden at start; its clicks go to JobApplyClick, which is built with this activity.
        applyButton.setVisibility(View.GONE);
        applyButton.setOnClickListener(new JobApplyClick(this));

        // The helper must exist before refresh(), because loadWorkTypes() queries it.
        db = new OrderSupportDbHelper(this);
        listView.setFastScrollEnabled(true);
        listView.setFastScrollAlwaysVisible(true);
        listView.setSmoothScrollbarEnabled(true);

        // mode is still 0 here, so this loads the work type list.
        refresh();
        backArrow.setOnClickListener(new JobBackClick(this));

        db = new OrderSupportDbHelper(this);


        // These three reads use the helper created just above.
        traderId = db.getSalesmanIntField(db.orderTraderId);
        userId = db.getSalesmanIntField(db.orderUserId);
        salesmanId = db.getSalesmanIntField(db.orderSalesmanId);
    }

    /**
     * Picks the list for the current mode: 0 loads work types, 1 loads the colours of workTypeId;
     * any other value leaves the list as it is.
     */
    public void refresh() {
        switch (mode) {
            case 0: {
                loadWorkTypes();
                break;
            }
            case 1: {
                loadColours(workTypeId);
                break;
            }
        }
    }


    /**
     * buildInputView() must run before builder1.show(), because it also sets the dialog's custom
     * title on the builder. Once shown, the window width becomes screenWidth / 1.2, e.g. 1080 /
     * 1.2 = 900 pixels, and the soft keyboard is asked to appear.
     */
    void showInputDialog(String title) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
        builder1.setView(buildInputView(builder1, title));
        inputDialog = builder1.show();


        Window window = inputDialog.getWindow();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = (int) (screenWidth / 1.2f);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
        inputDialog.show();

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Builds a vertical panel with one number field and an OK button, and sets the label as the
     * builder's custom title. The panel is screenWidth / 1.5 wide, e.g. 1080 / 1.5 = 720 pixels.
     * JobOkClick receives the field, the label and two formats, "0" for whole numbers and "0.00"
     * for two decimals.
     */
    public View buildInputView(AlertDialog.Builder builder, final String label) {

        int padding10 = (toPixels(10));
        int padding5 = (toPixels(5));
        final EditText input;
        final DecimalFormat decimalFormat = new DecimalFormat("0.00");
        final DecimalFormat decimalFormat1 = new DecimalFormat("0");

        LinearLayout linearLayout = new LinearLayout(getBaseContext());
        linearLayout.setPadding(padding10, padding10, padding10, padding10);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams((int) (screenWidth / 1.5f), ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(linearLayoutParams);


        TextView titleTextView = new TextView(getBaseContext());
        titleTextView.setText(label);

        titleTextView.setTextSize(10);
        titleTextView.setTypeface(null, Typeface.BOLD);
        titleTextView.setGravity(Gravity.CENTER);
        // One params object, weight 1 and zero height, is shared by the title, the field and the
        // button, so the margins set further down apply to all three.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        titleParams.weight = 1;
        titleTextView.setLayoutParams(titleParams);

        titleTextView.setTextColor(getResources().getColor(android.R.color.black));

        // The title goes to the dialog's title area, not into the panel.
        builder.setCustomTitle(titleTextView);

        input = new EditText(getBaseContext());
        input.setHint("Enter " + label);
        input.setHintTextColor(getResources().getColor(android.R.color.darker_gray));
        input.setGravity(Gravity.CENTER);
        // TAKA and MILL LESS take whole numbers, everything else may be decimal
        if (label != "TAKA" && label != "MILL LESS")
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        else
            input.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Keeps the keyboard from switching to its full-screen entry mode in landscape, so the
        // dialog stays visible.
        input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        titleParams.setMargins(padding5, padding5, padding5, padding5);
        input.requestFocus();
        input.setLayoutParams(titleParams);
        input.setTextColor(getResources().getColor(android.R.color.black));
        linearLayout.addView(input);

        Button buttonOk = new Button(getBaseContext());
        buttonOk.setLayoutParams(titleParams);
        buttonOk.setText("OK");
        buttonOk.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        buttonOk.setTextColor(getResources().getColor(R.color.white));
        buttonOk.setTextSize(8);
        buttonOk.setGravity(Gravity.CENTER);
        buttonOk.setOnClickListener(new JobOkClick(this, input, label, decimalFormat1, decimalFormat));
        linearLayout.addView(buttonOk);


        // The field's editor action is handed, together with the OK button, to JobEditorAction.
        input.setOnEditorActionListener(new JobEditorAction(this, buttonOk));

        return linearLayout;
    }

    /**
     * Shows the active work types: each row's db.workTypeName column fills R.id.name in
     * single_broker_view. Query text goes to JobQueryListener, filtering to JobTypeFilter and
     * tapped rows to JobItemClick; the flag 0 keeps the adapter from requerying on its own.
     */
    public void loadWorkTypes() {
        searchView.setQueryHint("Search Work Type..");

        String[] s = new String[]{db.workTypeName};
        int[] to = new int[]{R.id.name};

        cursorAdapter = new SimpleCursorAdapter(this, R.layout.single_broker_view, db.getActiveWorkTypes(), s, to, 0);
        cursorAdapter.setFilterQueryProvider(new JobTypeFilter(this));
        searchView.setOnQueryTextListener(new JobQueryListener(this));
        searchView.setOnQueryTextFocusChangeListener(new JobFocusListener(this));
        listView.setAdapter(cursorAdapter);
        listView.setOnItemClickListener(new JobItemClick(this));
    }

    //Used for Results
    final void returnResult(int id) {
        // The id goes back as a string extra under "jobwork_s_id", with jobWorkResultCode (4) as the
        // result code.
        resultIntent = new Intent();
        resultIntent.putExtra("jobwork_s_id", "" + id);
        setResult(jobWorkResultCode, resultIntent);
        // finish() closes the screen so the caller receives the result.
        finish();
    }


    /**
     * Saves one card built from the checked colour ids. firstValue must hold a parseable number first,
     * or Float.parseFloat throws, and colourAdapter must exist because resetCards() runs at the
     * end.
     */
    final void saveCard(Map<Integer, Boolean> ids, String dialogInput, String millLess, String extra) {

// GET Colour Ids From Checked Items
        Set<Integer> keys = ids.keySet();
        // The string starts with the word null and gains a comma and id for every key, whatever
        // its Boolean value: keys 3 and 7 give "null,3,7".
        String colourIds = "null";
        for (Integer id : keys) {
            colourIds += "," + id;
        }

//Find Total Rate To Cash

        float totalCashToSave = (Float.parseFloat(firstValue) * ids.size());
        PreferenceStore cardStore = new PreferenceStore(context);
        ArrayList<String> cardProperties = new ArrayList<>();

        // The properties go in fixed positions: item id, colour ids, total, mill value, extra
        // value. The total is firstValue times the number of checked ids, e.g. firstValue 12.5 with 2
        // colours gives 25.0.
        cardProperties.add(0, "" + workTypeId);
        cardProperties.add(1, "" + colourIds);
        cardProperties.add(2, "" + totalCashToSave);
        cardProperties.add(3, "" + secondValue);
        cardProperties.add(4, "" + thirdValue);

        // Cards are numbered from 1 and totalcards holds the highest number in use: with 0 stored
        // the card goes under "1", with 2 stored under "3" and totalcards becomes 3.
        if (cardStore.getInt("totalcards") == 0) {
            cardStore.putStringList("1", cardProperties);
            cardStore.putInt("totalcards", 1);
        } else {
            int newCardNo = cardStore.getInt("totalcards") + 1;
            cardStore.putStringList("" + newCardNo, cardProperties);
            cardStore.putInt("totalcards", newCardNo);
        }
        // resetCards() afterwards clears the adapter's selection so the next card starts from
        // nothing checked.
        cardProperties.clear();
        resetCards();
    }

    /**
     * Shows the colours of the given shade card id; the last adapter argument is true only when
     * unit is MTR. ColourFilter is given the id as well as this activity, and tapped rows go to
     * ColourItemClick.
     */
    public void loadColours(int id) {
        searchView.setQueryHint("Search colour for product..");

        if (unit.equals("MTR"))
            colourAdapter = new ProductSearchAdapter(this, db.getColoursByShadeCardId(id), true, true);
        else
            colourAdapter = new ProductSearchAdapter(this, db.getColoursByShadeCardId(id), true, false);

        colourAdapter.setFilterQueryProvider(new ColourFilter(this, id));
        searchView.setOnQueryTextListener(new ColourQueryListener(this));
        searchView.setOnQueryTextFocusChangeListener(new ColourFocusListener(this));
        listView.setAdapter(colourAdapter);
        listView.setOnItemClickListener(new ColourItemClick(this));
    }

    /**
     * Zeroes the count, clears the selected names and checked items of colourAdapter, then redraws
     * the list; colourAdapter must already be set by loadColours().
     */
    public void resetCards() {
        colourAdapter.selectedCount = 0;
        colourAdapter.selectedNames.clear();
        colourAdapter.checkedItems.clear();
        colourAdapter.notifyDataSetChanged();
    }


    /**
     * Converts density-independent units to pixels, rounding half up: at density 2.75, 10 gives
     * 27.5 + 0.5 = 28.
     */
    public int toPixels(int height) {
        return (int) (getResources().getDisplayMetrics().density * height + 0.5);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through the back arrow's click handler, so both take the same path.
        backArrow.performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper that db holds at this point.
        db.close();

    }
}
