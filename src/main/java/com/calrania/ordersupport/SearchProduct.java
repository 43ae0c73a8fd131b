/*
 * Lets the user pick a product from a searchable list of shade cards, then colours for it, shows
 * the chosen product as a removable chip with a selection count, and saves selections as numbered
 * cards in a PreferenceStore. onCreate reads the unit and merchant id from the intent, picks the
 * dialog labels, wires the views and calls refresh(), which loads products in mode 0 or the
 * colours of itemId in mode 1. Numbers are typed into a dialog built by showInputDialog() and
 * buildInputView(). Listener objects are built with this activity; saveCard() and resetCards()
 * need colourAdapter from loadColours(), and updateSelectionText() needs titleView from
 * addSelectedChip().
 */
package com.calrania.ordersupport;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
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
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Product Search
 **/
public class SearchProduct extends AppCompatActivity {

    /**
     * Opened in onCreate and closed in onDestroy; product, colour and salesman queries all go
     * through it.
     */
    OrderSupportDbHelper db;
    public final int firstCode = 1;
    public final int secondCode = 2;
    public final int thirdCode = 3;
    int mode = 0;//0 = Products 1 = Colours


    /**
     * Id of a product to open straight in colour mode; onCreate sets it to the empty string, and
     * any other value must parse as an int.
     */
    String pendingId;
    /**
     * Created by addSelectedChip() and rewritten by updateSelectionText() with the count and
     * product name.
     */
    TextView titleView;
    /**
     * The chosen shade card id; refresh() passes it to loadColours() in mode 1, and saveCard()
     * stores it as the card's first property.
     */
    int itemId;
    ImageView backArrow;
    TextView selectedColours;
    SearchView searchView;
    /**
     * selectedLayout receives the product chips, each inserted at index 0.
     */
    LinearLayout selectedLayout, searchLayout;
    ListView listView;
    /**
     * title holds the chosen product's name; onCreate replaces the unit and merchantId defaults
     * with the intent's "unit" and "merchant_id" extras.
     */
    String title, unit = "PCS", merchantId = "0";
    /**
     * saveCard() parses firstValue as a float and stores secondValue and thirdValue as text, so
     * firstValue must hold a number when a card is saved.
     */
    public String firstValue = "";
    public String secondValue = "";
    public String thirdValue = "";
    /**
     * Dialog captions chosen in onCreate by unit, e.g. TP, MTR and RATE for MTR.
     */
    public String firstLabel = "", secondLabel = "", thirdLabel = "";
    /**
     * Replaced in onCreate by the display width in pixels; the dialog window and its panel are
     * sized from it.
     */
    int screenWidth = 300;
    ProductSearchAdapter colourAdapter;
    SimpleCursorAdapter cursorAdapter;

    String traderId = "";
    String userId = "", defaultUnit = "", salesmanId = "";

    public FloatingActionButton applyButton;
    Context context;
    AlertDialog inputDialog;


    String limit = "100";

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
        selectedLayout = (LinearLayout) findViewById(R.id.productName);
        selectedColours = (TextView) findViewById(R.id.selectedColours);


        // A missing "unit" extra leaves unit null, and switching on a null String throws
        // NullPointerException; a unit other than PCS, MTR or KG leaves all three labels empty.
        unit = getIntent().getStringExtra("unit");
        merchantId = getIntent().getStringExtra("merchant_id");

        // With pendingId empty, the colour-mode block after the first refresh() is skipped and the
        // screen opens on the product list.
        pendingId = "";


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


        searchView.onActionViewExpanded();
        listView = (ListView) findViewById(R.id.list_item);
        backArrow = (ImageView) findViewById(R.id.back_arrow);
        applyButton = (FloatingActionButton) findViewById(R.id.applyButton);
        applyButton.setVisibility(View.GONE);
        // Hidden at start; its clicks go to ProductApplyClick, which is built with this activity.
        applyButton.setOnClickListener(new ProductApplyClick(this));

        // The helper must exist before refresh(), because loadProducts() queries it.
        db = new OrderSupportDbHelper(this);
        listView.setFastScrollEnabled(true);
        listView.setFastScrollAlwaysVisible(true);
        listView.setSmoothScrollbarEnabled(true);

        // mode is 0 here, so the first load is the product list.
        refresh();

        // With a pending id, switches to colour mode: reads the product name from the first row of
        // its shade card, closes the cursor, clears the query and adds the chip, so the following
        // refresh() loads that product's colours. Integer.parseInt throws on text that is not a
        // whole number.
        if (!pendingId.equals("")) {
            mode = 1;
            itemId = Integer.parseInt(pendingId);
            Cursor cursor = db.getShadeCardById(itemId);
            cursor.moveToFirst();

            title = cursor.getString(cursor.getColumnIndex(db.shadeCardProductName));
            cursor.close();
            searchView.setQuery("", false);
            addSelectedChip(title);
        }
        // Loads the list for whatever mode is now set; in mode 0 this builds the product adapter a
        // second time, and loadProducts() closes the cursor of the first.
        refresh();


        backArrow.setOnClickListener(new ProductBackClick(this));

        db = new OrderSupportDbHelper(this);


        // These three reads use the helper created just above.
        traderId = db.getSalesmanIntField(db.orderTraderId);
        userId = db.getSalesmanIntField(db.orderUserId);
        salesmanId = db.getSalesmanIntField(db.orderSalesmanId);
    }

    /**
     * Picks the list for the current mode: 0 loads products, 1 loads the colours of itemId; any
     * other value leaves the list as it is.
     */
    public void refresh() {
        switch (mode) {
            case 0: {
                loadProducts();
                break;
            }
            case 1: {
                loadColours(itemId);
                break;
            }
        }
    }

    /**
     * Adds a white row with the product name and a close icon at the top of selectedLayout, and
     * keeps the name view in titleView for updateSelectionText(). The row height is the theme's
     * action bar size minus 10 pixels, e.g. 56 dp at density 3 gives 168 - 10 = 158.
     * ProductRemoveClick is given the row itself.
     */
    public void addSelectedChip(String title) {
        TypedValue tv = new TypedValue();
        int actionBarHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        // If the theme defines no action bar size, the height base stays at WRAP_CONTENT.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());


        int padding10 = (toPixels(10));
        LinearLayout linearLayout = new LinearLayout(getBaseContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight - 10);
        linearLayoutParams.setMargins(padding10, 0, padding10, 0);
        linearLayout.setLayoutParams(linearLayoutParams);


        titleView = new TextView(getBaseContext());
        // The parameter title, which shadows the field, is shown; onCreate passes the field's
        // value.
        titleView.setText(title);

        titleView.setTextSize(8);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER);
        // Zero width with weight 1 lets the name fill whatever space the close icon leaves.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.weight = 1;
        titleView.setLayoutParams(titleParams);

        titleView.setTextColor(getResources().getColor(android.R.color.black));
        linearLayout.addView(titleView);


        int padding = toPixels(4);
        ImageView imageView = new ImageView(getBaseContext());
        // The close icon is 20 by 20 dp with 4 dp side margins, converted through toPixels().
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(toPixels(20), toPixels(20));
        imageParams.setMargins(padding, 0, padding, 0);
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        imageView.setLayoutParams(imageParams);
        imageView.setOnClickListener(new ProductRemoveClick(this, linearLayout));
        linearLayout.addView(imageView);


        View view = new View(getBaseContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        view.setLayoutParams(params);
        view.setBackgroundColor(getResources().getColor(android.R.color.black));


        // Index 0 puts the newest chip above any earlier one.
        selectedLayout.addView(linearLayout, 0);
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
     * Builds a vertical panel with one number field and an OK button, and sets the caption as the
     * builder's custom title. The panel is screenWidth / 1.5 wide, e.g. 1080 / 1.5 = 720 pixels.
     * ProductOkClick receives the field, the caption and two formats, "0" for whole numbers and
     * "0.00" for two decimals.
     */
    public View buildInputView(AlertDialog.Builder builder, final String title) {

        int padding10 = (toPixels(10));
        int padding5 = (toPixels(5));
        final EditText editText;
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
        titleTextView.setText(title);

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

        editText = new EditText(getBaseContext());
        editText.setHint("Enter " + title);
        editText.setHintTextColor(getResources().getColor(android.R.color.darker_gray));
        editText.setGravity(Gravity.CENTER);
        // TAKA and MILL LESS take whole numbers, everything else may be decimal
        if (title != "TAKA" && title != "MILL LESS")
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        else
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Keeps the keyboard from switching to its full-screen entry mode in landscape, so the
        // dialog stays visible.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        titleParams.setMargins(padding5, padding5, padding5, padding5);
        editText.requestFocus();
        editText.setLayoutParams(titleParams);
        editText.setTextColor(getResources().getColor(android.R.color.black));
        linearLayout.addView(editText);

        Button buttonOk = new Button(getBaseContext());
        buttonOk.setLayoutParams(titleParams);
        buttonOk.setText("OK");
        buttonOk.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        buttonOk.setTextColor(getResources().getColor(R.color.white));
        buttonOk.setTextSize(8);
        buttonOk.setGravity(Gravity.CENTER);
        buttonOk.setOnClickListener(new ProductOkClick(this, editText, title, decimalFormat1, decimalFormat));
        linearLayout.addView(buttonOk);


        // The field's editor action is handed, together with the OK button, to
        // ProductEditorAction.
        editText.setOnEditorActionListener(new ProductEditorAction(this, buttonOk));

        return linearLayout;
    }

    /**
     * Shows every shade card: each row's db.shadeCardProductName column fills R.id.name in
     * single_broker_view. Query text goes to ProductQueryListener, filtering to ProductFilter and
     * tapped rows to SearchProductItemClick.
     */
    public void loadProducts() {
        searchView.setQueryHint("Search product..");

        String[] s = new String[]{db.shadeCardProductName};
        int[] to = new int[]{R.id.name};

        // Flag 0 means the adapter does not requery by itself; filtering goes through
        // ProductFilter. The adapter this one replaces has its cursor closed.
        if (cursorAdapter != null)
            cursorAdapter.changeCursor(null);
        cursorAdapter = new SimpleCursorAdapter(this, R.layout.single_broker_view, db.getAllShadeCards(), s, to, 0);
        cursorAdapter.setFilterQueryProvider(new ProductFilter(this));
        searchView.setOnQueryTextListener(new ProductQueryListener(this));
        searchView.setOnQueryTextFocusChangeListener(new ProductFocusListener(this));
        listView.setAdapter(cursorAdapter);
        listView.setOnItemClickListener(new SearchProductItemClick(this));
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
        cardProperties.add(0, "" + itemId);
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
     * Shows the colours of the given shade card id in a ProductSearchAdapter whose third argument
     * is always true.
     */
    public void loadColours(int id) {
        searchView.setQueryHint("Search colour for product..");

        // Only the MTR unit passes true as the last adapter argument. The colour adapter of an
        // earlier pick has its cursor closed.
        if (colourAdapter != null)
            colourAdapter.changeCursor(null);
        if (unit.equals("MTR"))
            colourAdapter = new ProductSearchAdapter(this, db.getColoursByShadeCardId(id), true, true);
        else
            colourAdapter = new ProductSearchAdapter(this, db.getColoursByShadeCardId(id), true, false);

        // ProductColourFilter is given the shade card id as well as this activity, and tapped rows
        // go to ProductColourItemClick.
        colourAdapter.setFilterQueryProvider(new ProductColourFilter(this, id));
        searchView.setOnQueryTextListener(new ProductColourQuery(this));
        searchView.setOnQueryTextFocusChangeListener(new ProductColourFocus(this));
        listView.setAdapter(colourAdapter);
        listView.setOnItemClickListener(new ProductColourItemClick(this));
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
     * titleView must already exist from addSelectedChip(), otherwise this throws. The title reads
     * like "(2) name", with the number of selected colours.
     */
    void updateSelectionText(ArrayList<String> selectedNames, String selectedCount) {
        // The count arrives as text, and the product name comes from the title field, not from a
        // parameter.
        titleView.setText("(" + selectedCount + ") " + title);
        // Joins the names with ", " in list order: ["Red", "Blue"] becomes "Red, Blue", and an
        // empty list leaves the text empty.
        String names = "";
        for (String colours : selectedNames) {
            if (!names.equals(""))
                colours = names + ", " + colours;

            names = colours;
        }
        selectedColours.setText(names);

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
