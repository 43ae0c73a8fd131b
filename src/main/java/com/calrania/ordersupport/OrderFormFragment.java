/*
 * Builds and runs an order and job-work form as a support-library fragment: it builds server URLs
 * from a stored domain name, reads session ids from a local SQLite helper, and hands the form's
 * views to listener classes that each receive this fragment. Picker screens report back through
 * onActivityResult, keyed by result code, and each choice becomes a card in its container, sets a
 * selection flag and re-runs updateSubmitButton, which decides whether submit is enabled. Products
 * go into productMap under a running sequence number that their card's close icon carries as its
 * tag. Report data is fetched with a Volley POST, and the laid-out report can be drawn to a JPEG
 * and shared. resetForm clears the counters, flags and fields, then detaches and reattaches the
 * pager fragment so its view is built again.
 */
package com.calrania.ordersupport;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields are package-private, and the listener classes are named without imports, so they sit in
 * this package and can reach this fragment's state directly.
 */
public class OrderFormFragment extends Fragment {

    // UI Components
    EditText existingPartyTransportEdit, existingPartyRemarkEdit, existingPartyDaysEdit, existingPartyLessEdit, newPartyNameEdit, newPartyAddressEdit, newPartyDeliveryAddressEdit, newPartyMobileEdit, newPartyGSTEdit;
    /**
     * selfBroker is also clicked from code: onActivityResult result code 1 calls performClick on
     * it when the returned personal broker id is 0.
     */
    Button submitFromButton, addProductButton, searchOrderButton, selfBroker;
    EditText searchOrderNumberEditText;
    /**
     * The insertCard layouts are the containers that the add...Card methods append to, and the
     * search layouts are the pickers each card hides. searchProductLayout and
     * insertCardLayoutProduct come from the layout that initProductSearchLayout inflates, not from
     * the fragment's own layout.
     */
    LinearLayout insertCardLayoutExisting, insertCardLayoutBroker, newPartyOrder, autoOrderForm, addProductLayout, searchMerchantLayout, searchBrokerLayout, millOrdersLayout, searchJobWorkLayout, searchProductLayout, insertCardLayoutProduct, insertCardLayoutJobWork;
    ImageView cancelSelf;
    /**
     * Hidden by result code 1 of onActivityResult whenever a real broker card replaces a self
     * choice.
     */
    CardView selfCardView;

    // State Flags
    Boolean merchantSelected = false;
    /**
     * updateSubmitButton reads these four flags. Each add...Card method sets its own flag,
     * resetForm clears all four, and onDestroy also clears productSelected.
     */
    Boolean productSelected = false;
    Boolean brokerSelected = false;
    Boolean jobworkSelected = false;

    String defaultPercent = "100";
    TextView offlineOrderNumber;

    // User and Session Info
    String salesmanName, merchantName;
    /**
     * Filled in onCreateView from db.getSalesmanIntField, so the empty defaults hold only until
     * the view is first created.
     */
    String traderId = "", userId = "", salesmanId = "", companyDetailId = "";
    /**
     * Set from the merchant row that result code 1 of onActivityResult reads.
     */
    int merchantId;
    /**
     * Set only by result code 1, to the personal broker id. Result code 2 updates brokerId but
     * leaves this value as it was.
     */
    int brokerIdSelected = 0;
    /**
     * Set by result code 4 to the chosen work type id, and reset to 0 by resetForm.
     */
    int jobWorkId = 0;
    /**
     * The merchant details row id that result code 1 reads back from the cursor.
     */
    int detailsIdSelected = 0;
    int orderNumberCount = 0;
    /**
     * The hosting activity, assigned in onCreateView. dpToPx and the toasts go through it, so they
     * must not run before the view is created.
     */
    Context act;
    /**
     * Created in onCreateView. onActivityResult and addProductFromSearch query it, and they call
     * db.close() after each read.
     */
    OrderSupportDbHelper db = null;
    /**
     * Both fields open the same "security" preferences file.
     */
    SharedPreferences sharedPrefSecurity, sharedPrefTable;

    // Broker
    int brokerId;

    // Details of the selected merchant
    String daysText = "", lessText = "", transPortText = "";

    // API URLs
    String millProgramNumberApi, updateStockApi, mobileReportApi, checkSalesmanApi;

    // UI elements
    ProgressDialog progressDialog;
    WebView report;
    View reportView;
    RadioGroup exchangeGroup;
    ScrollView scrollView;
    /**
     * Hidden when the view is created and hidden again by resetForm.
     */
    Button shareToWhatsappButton;
    /**
     * Close icon of the last broker card. Case 1 of onActivityResult clicks it to remove that
     * card.
     */
    ImageView brokerCancelIcon;

    // Request queue for server calls
    com.android.volley.RequestQueue requestQueue;

    /**
     * The display width in pixels, captured once in onCreateView.
     */
    int screenWidth;

    // Exchange Type Constants
    public final int EXCHANGE_JOB = 1;
    /**
     * Numbered like the exchangetype preference cases in onCreateView: 1 checks unitEXCHANGE, 2
     * unitGR, 3 unitFINISHNEW and 4 unitMIllPROGRAM.
     */
    public final int EXCHANGE_GR = 2;
    public final int EXCHANGE_FINISH_NEW = 3;
    public final int EXCHANGE_MILL_PROGRAM = 4;

    // Measurement Unit Strings
    String unitString = "FINISH MTR";
    /**
     * addProductFromSearch overwrites this label and unitString for each unit choice. For MTR and
     * KG it becomes "RATE".
     */
    String mixUnitString = "MILL ORDER MTR";

    /**
     * A public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public OrderFormFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole form, report area included, lives in this one inflated layout, and every
        // findViewById below searches it.
        View view = inflater.inflate(R.layout.order_form_fragment_report, container, false);
        act = getActivity();
        sharedPrefSecurity = act.getSharedPreferences("security", Context.MODE_PRIVATE);
        new PreferenceStore(act).clear();

        // The stored domain_name is used as a plain prefix, so it must end with a slash. With no
        // stored value, each URL is only the relative path, such as "mobile_api/update_stock/".
        String domainName = sharedPrefSecurity.getString("domain_name", "");
        mobileReportApi = domainName + "mobile_api/mobile_job_work_report/";
        millProgramNumberApi = domainName + "mobile_api/get_mill_program_no_details/";
        updateStockApi = domainName + "mobile_api/update_stock/";
        checkSalesmanApi = domainName + "mobile_api/check_salesman_active";
        // searchOrder later replaces this message with "Getting Job Work Details". The dialog
        // cannot be dismissed by touching outside it.
        progressDialog = new ProgressDialog(act);
        progressDialog.setMessage("Submitting Order... ");
        progressDialog.setCanceledOnTouchOutside(false);
        searchOrderButton = (Button) view.findViewById(R.id.searchOrderNo);
        searchOrderNumberEditText = (EditText) view.findViewById(R.id.editSearchOrderNo);
        insertCardLayoutExisting = (LinearLayout) view.findViewById(R.id.insertCardMerchant);
        insertCardLayoutBroker = (LinearLayout) view.findViewById(R.id.insertCardBroker);
        newPartyOrder = (LinearLayout) view.findViewById(R.id.newPartyOrder);
        autoOrderForm = (LinearLayout) view.findViewById(R.id.autoOrderForm);
        offlineOrderNumber = (TextView) view.findViewById(R.id.offline_order_numbers);
        existingPartyTransportEdit = (EditText) view.findViewById(R.id.enterTransportText);
        existingPartyRemarkEdit = (EditText) view.findViewById(R.id.enterRemarkText);
        existingPartyDaysEdit = (EditText) view.findViewById(R.id.enterDaysText);
        existingPartyLessEdit = (EditText) view.findViewById(R.id.enterLessText);
        newPartyNameEdit = (EditText) view.findViewById(R.id.editNewPartyName);
        newPartyAddressEdit = (EditText) view.findViewById(R.id.editNewPartyAddress);
        newPartyDeliveryAddressEdit = (EditText) view.findViewById(R.id.editNewPartyDelivery);
        newPartyMobileEdit = (EditText) view.findViewById(R.id.editNewPartyMobile);
        newPartyGSTEdit = (EditText) view.findViewById(R.id.editNewPartyGST);
        addProductLayout = (LinearLayout) view.findViewById(R.id.addProductLayout);
        // unitGroup is declared with the product fields further down. addProductFromSearch reads
        // its checked button.
        unitGroup = (RadioGroup) view.findViewById(R.id.unitGroup);
        exchangeGroup = (RadioGroup) view.findViewById(R.id.exchangeGroup);
        searchMerchantLayout = (LinearLayout) view.findViewById(R.id.searchMerchant);
        searchBrokerLayout = (LinearLayout) view.findViewById(R.id.searchBroker);
        millOrdersLayout = (LinearLayout) view.findViewById(R.id.millOrders);
        addProductButton = (Button) view.findViewById(R.id.addProduct);
        insertCardLayoutJobWork = (LinearLayout) view.findViewById(R.id.insertCardJobWork);
        report = (WebView) view.findViewById(R.id.mobile_report);
        // reportView and scrollView are the same view looked up twice: reportView is shown and
        // hidden, and saveScreenshot draws and measures scrollView's child.
        reportView = view.findViewById(R.id.mobile_report_view);
        // The cast is needed because saveScreenshot calls scrollView.getChildAt(0), the content
        // child that holds the report.
        scrollView = (ScrollView) view.findViewById(R.id.mobile_report_view);
        searchJobWorkLayout = (LinearLayout) view.findViewById(R.id.searchJobWork);
        shareToWhatsappButton = (Button) view.findViewById(R.id.whatsapp);
        // The share button starts hidden, and resetForm hides it again.
        shareToWhatsappButton.setVisibility(View.GONE);
        submitFromButton = (Button) view.findViewById(R.id.submitFrom);
        // Submit starts enabled. onResume runs updateSubmitButton, which can disable it before the
        // user taps.
        submitFromButton.setEnabled(true);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Must run after addProductLayout and addProductButton are found, because it hides the
        // button and adds to that layout.
        initProductSearchLayout();

        db = new OrderSupportDbHelper(act);
        sharedPrefTable = getActivity().getSharedPreferences("security", Context.MODE_PRIVATE);
        // Each value comes back as a String and is stored in a String field, whatever the method
        // name says.
        traderId = db.getSalesmanIntField(db.orderTraderId);
        salesmanName = db.getSalesmanIntField(db.orderSalesmanName);
        userId = db.getSalesmanIntField(db.orderUserId);
        salesmanId = db.getSalesmanIntField(db.orderSalesmanId);
        companyDetailId = db.getSalesmanIntField(db.orderCompanyDetailId);
        selfBroker = (Button) view.findViewById(R.id.selfBroker);
        cancelSelf = (ImageView) view.findViewById(R.id.cancelSelf);
        selfCardView = (CardView) view.findViewById(R.id.selfCard);

        selfBroker.setOnClickListener(new FormSelfBrokerClickListener(this));


        // With the default 0, or any value other than 1 to 4, no radio button is checked from code
        // and the layout's own state stays.
        int exchangeTypePreference = sharedPrefSecurity.getInt("exchangetype", 0);

        if (exchangeTypePreference == 1) {
            RadioButton b = (RadioButton) view.findViewById(R.id.unitEXCHANGE);
            b.setChecked(true);
        } else if (exchangeTypePreference == 2) {
            RadioButton b = (RadioButton) view.findViewById(R.id.unitGR);
            b.setChecked(true);

        } else if (exchangeTypePreference == 3) {
            RadioButton b = (RadioButton) view.findViewById(R.id.unitFINISHNEW);
            b.setChecked(true);
        } else if (exchangeTypePreference == 4) {
            RadioButton b = (RadioButton) view.findViewById(R.id.unitMIllPROGRAM);
            b.setChecked(true);
        }

        // Screen width
        DisplayMetrics displayorder = new DisplayMetrics();
        // widthPixels is in physical pixels, not dp.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayorder);
        screenWidth = displayorder.widthPixels;

        // Event Listeners Setup
        offlineOrderNumber.setOnClickListener(new FormHistoryClickListener(this));
        // The self-broker cancel icon, the merchant, broker and job-work pickers and the new-party
        // fields each get a listener that holds this fragment. The text watchers can therefore
        // re-run validation as the user types.
        cancelSelf.setOnClickListener(new FormCancelSelfClickListener(this));
        searchMerchantLayout.setOnClickListener(new SearchMerchantClickListener(this));
        searchBrokerLayout.setOnClickListener(new FormSearchBrokerClickListener(this));
        newPartyNameEdit.addTextChangedListener(new NewPartyNameWatcher(this));
        newPartyAddressEdit.addTextChangedListener(new NewPartyAddressWatcher(this));
        newPartyMobileEdit.addTextChangedListener(new NewPartyMobileWatcher(this));
        newPartyGSTEdit.addTextChangedListener(new NewPartyGstWatcher(this));
        addProductButton.setOnClickListener(new DetailProxyClickListener(this));
        submitFromButton.setOnClickListener(new JobWorkReportClickListener(this));
        searchOrderButton.setOnClickListener(new FormSearchOrderClickListener(this));
        // A key listener lets the search field trigger a search as well as the button.
        searchOrderNumberEditText.setOnKeyListener(new FormSearchOrderKeyListener(this));
        searchJobWorkLayout.setOnClickListener(new SearchJobWorkClickListener(this));
        shareToWhatsappButton.setOnClickListener(new FormShareClickListener(this));
        return view;
    }

    // Share a screenshot of the report if WhatsApp is installed
    public void shareToWhatsapp() {
        // If WhatsApp is missing, isAppInstalled opens its store page and nothing is saved or
        // shared. If the screenshot cannot be written, nothing is shared either.
        boolean isAppInstalled = isAppInstalled("com.whatsapp");
        // The && keeps saveScreenshot from running when the app is missing.
        if (isAppInstalled && saveScreenshot()) {
            // This path must match the one saveScreenshot writes, external storage root plus
            // "order.jpg". Otherwise the shared file is stale or missing.
            File imagePath = new File(Environment.getExternalStorageDirectory(), "order.jpg");
            shareFile(imagePath);
        }
    }

    /**
     * Draws v into a new ARGB_8888 bitmap of the given size, at 4 bytes per pixel. A 1080 by 5000
     * report therefore takes 1080 × 5000 × 4 = 21,600,000 bytes.
     */
    private Bitmap createViewBitmap(View v, int height, int width) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = v.getBackground();
        // Without its own background, the canvas is filled white first. Transparent pixels would
        // otherwise come out dark in the JPEG, which has no alpha channel.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        v.draw(canvas);
        return bitmap;
    }

    private void shareFile(File imagePath) {
        Uri imageUri = Uri.fromFile(imagePath);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "MY");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

        try {
            // If no activity can take the chooser, a toast is shown instead of a crash.
            startActivity(Intent.createChooser(shareIntent, "Share Screenshot"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(act, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    // Render the report view to order.jpg on external storage and the media store. Returns
    // whether order.jpg was written; if not, a message is shown.
    private boolean saveScreenshot() {
        // The scroll view's content child is drawn, at its full size, so the image covers the
        // whole report, not just the visible part. The report must already be laid out:
        // createBitmap rejects a zero height or width.
        int height = scrollView.getChildAt(0).getHeight();
        int width = scrollView.getChildAt(0).getWidth();
        Bitmap bitmap = createViewBitmap(scrollView.getChildAt(0), height, width);

        // Uses the same folder and name as shareToWhatsapp. Each save overwrites the previous
        // order.jpg.
        final String folderPath = Environment.getExternalStorageDirectory() + "/";
        File imageFile = new File(folderPath, "order.jpg");
        boolean saved = false;

        try {
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            // Quality 100 gives the largest and least lossy JPEG.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            // saved becomes true before insertImage, so a media store failure is only logged and
            // the method still reports success.
            saved = true;
            // A second copy goes into the media store, and so into the gallery, under the title
            // "Screen".
            MediaStore.Images.Media.insertImage(act.getContentResolver(), bitmap, "Screen", "screen");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The toast shows only when writing order.jpg failed.
        if (!saved)
            Toast.makeText(act, "Screenshot not saved", Toast.LENGTH_SHORT).show();
        return saved;
    }


    /**
     * Besides answering, this has side effects when the package is missing: it shows a toast,
     * tries to open the market page for that package, and then returns false.
     */
    boolean isAppInstalled(String packageName) {
        boolean isInstalled;
        PackageManager packageManager = getActivity().getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package. The flag only
            // adds activity data to the result, which is not used.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            // Show a message and prompt installation if the app is not found
            Toast.makeText(getActivity(), "App is not Installed", Toast.LENGTH_SHORT).show();
            // Redirect to Play Store to install the app
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            // A device with no market app would throw here, so the catch downgrades that to a
            // toast.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException notFound) {
                Toast.makeText(act, "No App Available", Toast.LENGTH_SHORT).show();
            }
            isInstalled = false;
        }
        return isInstalled;
    }

    // Fetch report data from the server: the job-work report, or the details of one order number
    void requestJobWorkReport(String url, String orderNo) {
        // The request is built with POST and carries orderNo. The response and error listeners
        // both receive this fragment, so they can update the form on the main thread.
        com.android.volley.toolbox.StringRequest r = new JobWorkReportRequest(this, com.android.volley.Request.Method.POST, url, new JobWorkReportResponseListener(this), new JobWorkReportErrorListener(this), orderNo);

        // The queue is created lazily on first use and reused for every later request from this
        // fragment.
        if (requestQueue == null) {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getActivity());
        }
        // A 5000 ms timeout with 0 retries means a slow server produces a single error callback
        // after about 5 seconds. The 1.0 backoff multiplier never applies.
        r.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000, 0, 1.0f));
        requestQueue.add(r);
    }

    // Initialize the product input card layout
    void initProductSearchLayout() {
        // The add-product button stays hidden; products are chosen through the inflated search
        // card instead.
        addProductButton.setVisibility(View.GONE);
        // The inflater comes from the application context, so the inflated views get the
        // application theme rather than the activity's.
        LayoutInflater ll = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout_ attributes on the XML root. The view gets
        // default LinearLayout params when it is added.
        View v = ll.inflate(R.layout.add_product_layout, null);
        addProductLayout.addView(v);
        LinearLayout cardProduct = (LinearLayout) v.findViewById(R.id.searchProduct);
        insertCardLayoutProduct = (LinearLayout) v.findViewById(R.id.insertCardProduct);
        cardProduct.setOnClickListener(new SearchProductReceiveClickListener(this));
        // Stored so that addProductCard can hide this search card, and so that the product card's
        // close listener can receive it.
        searchProductLayout = cardProduct;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

    }

    public void searchOrder() {
        // Only an exactly empty field is rejected, so spaces alone pass and are sent as the order
        // number.
        if (searchOrderNumberEditText.getText().toString().equals("")) {
            Toast.makeText(act, "Must insert Search Field", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is shown only if not already showing, so repeated searches do not stack
            // it.
            if (!progressDialog.isShowing()) {
                progressDialog.setMessage("Getting Job Work Details");
                progressDialog.show();
            }
            // The mill orders list is hidden while the new result loads.
            millOrdersLayout.setVisibility(View.GONE);
            // Searches use millProgramNumberApi, not the job-work report URL, with the typed text
            // as the order number.
            requestJobWorkReport(millProgramNumberApi, searchOrderNumberEditText.getText().toString());
        }
    }

    // Method to add a merchant card to the UI
    public void addMerchantCard(Context context, String nameCompanyName, String nameMobile, String nameCompanyAddress, String nameDeliveryAddress, String nameBill, String nameGST) {

        // The flag is set and submit re-evaluated before the card is built, so the button state
        // does not depend on the layout work below.
        merchantSelected = true;
        updateSubmitButton();
        // The merchant search card is hidden, so a new merchant can only be picked after this card
        // is removed.
        searchMerchantLayout.setVisibility(View.GONE);
        CardView cardView = new CardView(context);
        FrameLayout.LayoutParams cardViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            cardView.setElevation(dpToPx(1));
        cardView.setUseCompatPadding(true);
        cardView.setContentPadding(dpToPx(3), dpToPx(3), dpToPx(3), dpToPx(3));
        cardView.setLayoutParams(cardViewParams);
        LinearLayout linearLayout = new LinearLayout(context);
        // A single child with weight 1 in a weightSum of 6 is meant to take one sixth of the
        // height. With WRAP_CONTENT heights the card sizes to its content.
        linearLayout.setWeightSum(6);
        linearLayout.setPadding(dpToPx(5), 0, 0, 0);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cardView.addView(linearLayout);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.weight = 1;
        relativeLayout.setLayoutParams(relativeLayoutParams);
        linearLayout.addView(relativeLayout);

        TextView firmName = new TextView(context);

        RelativeLayout.LayoutParams companyNameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        firmName.setGravity(Gravity.CENTER);
        companyNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        firmName.setText(nameBill);
        firmName.setTypeface(null, Typeface.BOLD);
        firmName.setLayoutParams(companyNameParams);
        relativeLayout.addView(firmName);

        ImageView cancel = new ImageView(context);
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(dpToPx(20), dpToPx(20));
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cancel.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        cancel.setLayoutParams(cancelParams);
        // The listener gets this card so it can remove exactly this one from
        // insertCardLayoutExisting.
        cancel.setOnClickListener(new FormRemoveMerchantClickListener(this, cardView));
        relativeLayout.addView(cancel);

        insertCardLayoutExisting.addView(cardView);
    }

    // Method to add a broker card to the UI
    void addBrokerCard(Context context, String nameFirm, String nameBroker, String address) {

        // Like the merchant card, the flag and submit state change first and the search card is
        // hidden.
        brokerSelected = true;
        updateSubmitButton();
        searchBrokerLayout.setVisibility(View.GONE);
        CardView cardView = new CardView(context);
        // Broker cards have a fixed 60 dp height, unlike the others, which wrap their content.
        FrameLayout.LayoutParams cardViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dpToPx(60));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            cardView.setElevation(dpToPx(1));
        cardView.setUseCompatPadding(true);
        cardView.setContentPadding(dpToPx(3), dpToPx(3), dpToPx(3), dpToPx(3));
        cardView.setLayoutParams(cardViewParams);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setWeightSum(2);
        linearLayout.setPadding(dpToPx(5), 0, 0, 0);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cardView.addView(linearLayout);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        // Height 0 with weight 1 inside a weightSum of 2 gives this row half of the card's inner
        // height, about 30 dp less padding, so the name sits in the upper half.
        LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        relativeLayoutParams.weight = 1;
        relativeLayout.setLayoutParams(relativeLayoutParams);
        linearLayout.addView(relativeLayout);

        TextView brokerName = new TextView(context);

        RelativeLayout.LayoutParams companyNameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        brokerName.setGravity(Gravity.CENTER);
        companyNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        brokerName.setText(nameFirm);
        brokerName.setTypeface(null, Typeface.BOLD);
        brokerName.setLayoutParams(companyNameParams);
        relativeLayout.addView(brokerName);

        ImageView cancel = new ImageView(context);
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(dpToPx(20), dpToPx(20));
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cancel.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        cancel.setLayoutParams(cancelParams);
        cancel.setOnClickListener(new FormRemoveBrokerClickListener(this, cardView));
        relativeLayout.addView(cancel);
        // Only the most recently added broker card's icon is kept. onActivityResult clicks it to
        // remove that card before it adds a new one.
        brokerCancelIcon = cancel;
        insertCardLayoutBroker.addView(cardView);
    }

    // Method to add a product card to the UI
    public void addProductCard(String nameCompanyName, String nameBill, String nameMobile, String nameCompanyAddress) {

        // Uses the search and holder layouts from initProductSearchLayout, which must have run
        // first. onCreateView makes that call.
        productSelected = true;
        updateSubmitButton();
        LinearLayout searchCard = this.searchProductLayout;
        LinearLayout cardHolder = this.insertCardLayoutProduct;
        searchCard.setVisibility(View.GONE);
        // The views are built on act instead of a passed context, so this also needs onCreateView
        // to have run.
        CardView cardView = new CardView(act);
        FrameLayout.LayoutParams cardViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            cardView.setElevation(dpToPx(1));
        cardView.setUseCompatPadding(true);
        cardView.setContentPadding(dpToPx(3), dpToPx(3), dpToPx(3), dpToPx(3));
        cardView.setLayoutParams(cardViewParams);

        LinearLayout linearLayout = new LinearLayout(act);
        linearLayout.setPadding(dpToPx(5), 0, 0, 0);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cardView.addView(linearLayout);

        RelativeLayout relativeLayout = new RelativeLayout(act);
        LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.weight = 1.5f;
        relativeLayout.setLayoutParams(relativeLayoutParams);
        linearLayout.addView(relativeLayout);

        TextView productNameView = new TextView(act);

        RelativeLayout.LayoutParams companyNameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        productNameView.setGravity(Gravity.CENTER);
        companyNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        productNameView.setText(nameCompanyName);
        productNameView.setTypeface(null, Typeface.BOLD);
        productNameView.setLayoutParams(companyNameParams);
        relativeLayout.addView(productNameView);

        ImageView cancel = new ImageView(act);
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(dpToPx(20), dpToPx(20));

        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cancel.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        cancel.setLayoutParams(cancelParams);
        // The tag equals this product's productMap key, because addProductFromSearch increments
        // productSequence before calling here.
        cancel.setTag(Integer.valueOf(productSequence));
        // The listener gets the holder, this card and the search card, so removing the card can
        // show the search card again. It can also find the product through the tag set above.
        cancel.setOnClickListener(new RemoveItemClickListener(this, cardHolder, cardView, searchCard));
        relativeLayout.addView(cancel);

        LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout linearLayout2 = new LinearLayout(act);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout2.setGravity(Gravity.CENTER);
        linearLayout2.setWeightSum(3);
        linearLayoutParams2.gravity = Gravity.CENTER;
        linearLayout2.setLayoutParams(linearLayoutParams2);
        linearLayout.addView(linearLayout2);

        // Each call appends another card. The product search card is hidden but can come back
        // through the remove listener.
        cardHolder.addView(cardView);

    }

    /**
     * Rounds half up. At density 1.5, 3 dp gives 3 × 1.5 + 0.5 = 5.0, so 5 px. At density 2.625,
     * 20 dp gives 52.5 + 0.5 = 53 px.
     */
    public int dpToPx(int dp) {
        float density = act.getResources().getDisplayMetrics().density;
        return (int) (density * dp + 0.5);
    }

    /**
     * Branches on resultCode, not requestCode: the picker screens report merchant as 1, broker as
     * 2, product as 3 and job work as 4. Each case swallows every exception, so a bad result
     * leaves whatever was already applied. For example, if merchant_s_id is valid but
     * personal_broker_id is missing, the merchant card is added and the broker part is silently
     * skipped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case 1:
                try {

                    // A missing extra makes v null. Log.d rejects a null message with an
                    // exception, and the empty catch swallows it before anything changes.
                    String v = data.getStringExtra("merchant_s_id");
                    Log.d("!value", v);
                    Cursor firmDetail = db.getMerchantWithDetailsByDetailsId(Integer.parseInt(v));
                    // The moveToFirst result is not checked. With no matching row, the first
                    // getInt throws before any field is set.
                    firmDetail.moveToFirst();


                    detailsIdSelected = firmDetail.getInt(firmDetail.getColumnIndex(db.detailsId));
                    merchantId = firmDetail.getInt(firmDetail.getColumnIndex(db.merchantId));
                    existingPartyTransportEdit.setText(firmDetail.getString(firmDetail.getColumnIndex(db.detailsTransport)));
                    // transPortText is read back from the field just filled, so it matches what
                    // the user sees.
                    transPortText = existingPartyTransportEdit.getText().toString();
                    daysText = firmDetail.getString(firmDetail.getColumnIndex(db.detailsDays));
                    existingPartyDaysEdit.setText(daysText);
                    lessText = firmDetail.getString(firmDetail.getColumnIndex(db.detailsLess));
                    existingPartyLessEdit.setText(lessText);
                    String nameCompanyName = firmDetail.getString(firmDetail.getColumnIndex(db.detailsCompanyName));
                    merchantName = firmDetail.getString(firmDetail.getColumnIndex(db.merchantName));
                    String nameMobile = firmDetail.getString(firmDetail.getColumnIndex(db.detailsMobile1));
                    String nameCompanyAddress = firmDetail.getString(firmDetail.getColumnIndex(db.detailsAddress));
                    String nameBill = firmDetail.getString(firmDetail.getColumnIndex(db.detailsBillingName));
                    String nameDeliveryAddress = firmDetail.getString(firmDetail.getColumnIndex(db.detailsShippingAddress));
                    String nameGST = firmDetail.getString(firmDetail.getColumnIndex(db.detailsGstNo));
                    // The card title, in bold, is the bill name.
                    addMerchantCard(act, nameCompanyName, nameMobile, nameCompanyAddress, nameDeliveryAddress, nameBill, nameGST);
                    firmDetail.close();

                    // The personal broker id comes in the same result as the merchant. A missing
                    // or non-numeric value makes parseInt throw, after the merchant card is
                    // already in place.
                    String v2 = data.getStringExtra("personal_broker_id");
                    Cursor personalBrokerDetail = db.getBrokerWithDetailsByBrokerId(Integer.parseInt(v2));
                    boolean brokerFound = personalBrokerDetail.moveToFirst();
                    // Both broker ids are set before any broker card exists. They keep the new id
                    // even when no broker row is found.
                    brokerId = Integer.parseInt(v2);
                    brokerIdSelected = brokerId;
                    // Id 0 triggers the self-broker click before the broker row is read. If no row
                    // matches, the cursor is closed after that click has already run, and no
                    // broker card is added.
                    if (brokerId == 0) {
                        selfBroker.performClick();
                    }
                    if (!brokerFound) {
                        personalBrokerDetail.close();
                        break;
                    }
                    // The broker name becomes the card's bold title through addBrokerCard's
                    // nameFirm argument.
                    nameCompanyName = personalBrokerDetail.getString(personalBrokerDetail.getColumnIndex(db.brokerName));
                    nameMobile = personalBrokerDetail.getString(personalBrokerDetail.getColumnIndex(db.brokerName));
                    nameCompanyAddress = personalBrokerDetail.getString(personalBrokerDetail.getColumnIndex(db.brokerDetailsAddress));

                    // addBrokerCard stores its close icon here, so this removes the previous
                    // broker card.
                    if (brokerCancelIcon != null)
                        brokerCancelIcon.performClick();
                    // A self choice hides the broker container: show it again for this card.
                    insertCardLayoutBroker.setVisibility(View.VISIBLE);
                    selfCardView.setVisibility(View.GONE);
                    // Added after the old card is removed, so brokerCancelIcon now points at this
                    // card's icon.
                    addBrokerCard(act, nameCompanyName, nameMobile, nameCompanyAddress);
                    personalBrokerDetail.close();
                    // The helper is closed here and used again by later results.
                    db.close();
                } catch (Exception e) {
                }
                break;

            // A broker picked from search is appended without removing an earlier broker card,
            // unlike result code 1, and brokerIdSelected is left as it was.
            case 2:
                try {
                    String v = data.getStringExtra("broker_s_id");
                    Cursor brokerDetail = db.getBrokerWithDetailsByBrokerId(Integer.parseInt(v));
                    brokerDetail.moveToFirst();
                    // brokerId is only updated after the cursor is positioned. A non-numeric id
                    // has already thrown during the query.
                    brokerId = Integer.parseInt(v);
                    String nameCompanyName = brokerDetail.getString(brokerDetail.getColumnIndex(db.brokerName));
                    String nameMobile = brokerDetail.getString(brokerDetail.getColumnIndex(db.brokerName));
                    String nameCompanyAddress = brokerDetail.getString(brokerDetail.getColumnIndex(db.brokerDetailsAddress));
                    addBrokerCard(act, nameCompanyName, nameMobile, nameCompanyAddress);
                    brokerDetail.close();
                    db.close();
                } catch (Exception e) {
                }
                break;

            case 3:
                try {
                    String v = data.getStringExtra("product_s_id");
                    // All product handling lives in addProductFromSearch. Its failures, including
                    // a non-numeric id, are swallowed here.
                    addProductFromSearch(v);
                } catch (Exception e) {
                }
                break;

            // A job-work choice is looked up by work type id. The cursor and helper are closed
            // before the card is built, since only the name is needed.
            case 4:
                try {
                    String v = data.getStringExtra("jobwork_s_id");
                    Cursor jobWorkDetail = db.getWorkTypeById(Integer.parseInt(v));
                    jobWorkDetail.moveToFirst();
                    // jobWorkId changes only after the query succeeds, so a failed lookup keeps
                    // the previous id.
                    jobWorkId = Integer.parseInt(v);
                    String nameJobWork = jobWorkDetail.getString(jobWorkDetail.getColumnIndex(db.workTypeName));
                    jobWorkDetail.close();
                    db.close();
                    addJobWorkCard(act, nameJobWork);
                } catch (Exception e) {
                }
                break;

        }
    }

    /**
     * Builds the job-work card the same way as the merchant card: it sets jobworkSelected,
     * re-evaluates submit and hides the job-work search card before adding a card whose close icon
     * holds this card for removal.
     */
    void addJobWorkCard(Context context, String nameJobWork) {

        jobworkSelected = true;
        updateSubmitButton();
        searchJobWorkLayout.setVisibility(View.GONE);
        CardView cardView = new CardView(context);
        FrameLayout.LayoutParams cardViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            cardView.setElevation(dpToPx(1));
        cardView.setUseCompatPadding(true);
        cardView.setContentPadding(dpToPx(3), dpToPx(3), dpToPx(3), dpToPx(3));
        cardView.setLayoutParams(cardViewParams);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setWeightSum(1);
        linearLayout.setPadding(dpToPx(5), 0, 0, 0);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cardView.addView(linearLayout);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.weight = 1;
        relativeLayout.setLayoutParams(relativeLayoutParams);
        linearLayout.addView(relativeLayout);

        TextView jobWorkName = new TextView(context);

        RelativeLayout.LayoutParams jobWorkNameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        jobWorkName.setGravity(Gravity.CENTER);
        jobWorkNameParams.addRule(RelativeLayout.CENTER_VERTICAL);
        jobWorkName.setText(nameJobWork);
        jobWorkName.setTypeface(null, Typeface.BOLD);
        jobWorkName.setLayoutParams(jobWorkNameParams);
        relativeLayout.addView(jobWorkName);

        ImageView cancel = new ImageView(context);
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(dpToPx(20), dpToPx(20));
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cancel.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        cancel.setLayoutParams(cancelParams);
        cancel.setOnClickListener(new RemoveWorkTypeClickListener(this, cardView));
        relativeLayout.addView(cancel);
        insertCardLayoutJobWork.addView(cardView);
    }

    /**
     * Incremented for each product added here and zeroed by resetForm. Nothing in this class
     * lowers it when a card is removed.
     */
    int productCount;
    /**
     * The key of the most recently added product. It starts at 0, so the first product is stored
     * under key 1.
     */
    int productSequence;
    int selectedProductId = 0;
    public final int defaultRequestCode = 85;

    RadioGroup unitGroup;
    /**
     * These tags depend on the checked unit. KG leaves quantityMtrTag as it was from an earlier
     * choice, which is null after resetForm.
     */
    String primaryUnitType, orderMtrQtyTag, finMtrRateTag, quantityMtrTag;

    /**
     * Values are Map<String, String> product records, stored as Object, so readers must cast them
     * back.
     */
    Map<Integer, Object> productMap = new HashMap<Integer, Object>();

    /**
     * Locks the unit and exchange choices, maps the checked unit to labels and tags, looks up the
     * product by id and stores a record under the next sequence number, then adds its card.
     */
    public void addProductFromSearch(String v) {
        int selectedUnitBill;
        // Runs before any lookup, so the radio groups stay locked even if the id is bad. This
        // class never re-enables them; the view rebuilt by resetForm's detach and attach starts
        // with its groups as laid out.
        setRadioGroupsEnabled(false);
        selectedUnitBill = unitGroup.getCheckedRadioButtonId();

        // With no button checked, getCheckedRadioButtonId returns -1 and the default keeps the
        // previous unit values.
        switch (selectedUnitBill) {
            case R.id.unitPCS:
                primaryUnitType = "TAKA";
                unitString = "FINISH MTR";
                mixUnitString = "MILL ORDER MTR";
                orderMtrQtyTag = "pcs";
                finMtrRateTag = "cut";
                quantityMtrTag = "meter";
                break;
            case R.id.unitMTR:
                primaryUnitType = "TP";
                unitString = "MTR";
                mixUnitString = "RATE";
                orderMtrQtyTag = "tp";
                finMtrRateTag = "meter";
                quantityMtrTag = "total_meter";
                break;
            case R.id.unitKG:
                primaryUnitType = "Quantity(PCS)";
                unitString = "KG";
                mixUnitString = "RATE";
                orderMtrQtyTag = "pcs";
                finMtrRateTag = "kg";
                break;
            default:
                break;
        }

        String pid = v;
        // A non-numeric id throws here, after the radio groups are already locked. An empty cursor
        // is closed and nothing is added, before any counter changes.
        Cursor productDetails = db.getShadeCardById(Integer.parseInt(pid));
        if (!productDetails.moveToFirst()) {
            productDetails.close();
            return;
        }
        String productName = productDetails.getString(productDetails.getColumnIndex(db.shadeCardProductName));
        DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
        DecimalFormat decimalFormat = new DecimalFormat("0");

        Map<String, String> product = new HashMap<>();
        // Uses the sequence before the increment below. The first product's record says "0" while
        // its map key and card tag are 1.
        product.put("order_product_m_id", "" + productSequence);
        product.put("product_name", "" + productName);
        product.put("product_id", pid);
        selectedProductId = Integer.parseInt(pid);
        productCount++;

        productSequence++;
        // Incrementing before put makes the key equal the value addProductCard then reads for the
        // card's tag.
        productMap.put(productSequence, product);
        addProductCard(productName, "", "", "");
        productDetails.close();
        db.close();
    }

    // Reset the form after submission or manual reset
    public void resetForm() {
        Log.d("_!Start", " = FragReset");
        // The counters and map are cleared first, so the next product added gets key 1 again.
        productCount = 0;
        productSequence = 0;
        productMap.clear();
        merchantSelected = false;
        productSelected = false;
        brokerSelected = false;
        jobworkSelected = false;
        orderMtrQtyTag = null;
        finMtrRateTag = null;
        quantityMtrTag = null;
        jobWorkId = 0;
        selectedProductId = 0;
        // The share button and every text field are reset in place. The cards stay until the view
        // is rebuilt below.
        shareToWhatsappButton.setVisibility(View.GONE);
        searchOrderNumberEditText.setText("");
        newPartyNameEdit.setText("");
        newPartyAddressEdit.setText("");
        newPartyMobileEdit.setText("");
        newPartyDeliveryAddressEdit.setText("");
        newPartyGSTEdit.setText("");
        existingPartyTransportEdit.setText("");
        existingPartyRemarkEdit.setText("");
        existingPartyDaysEdit.setText("");
        existingPartyLessEdit.setText("");
        // All four flags are now false, so in existing-party mode this disables submit.
        updateSubmitButton();
        try {
            // Looks up the pager page at position 2 by the tag FragmentPagerAdapter gives its
            // pages. Detaching and attaching it destroys and recreates its view, which runs
            // onCreateView again with empty card containers. If no fragment has that tag, detach
            // fails and the catch only logs it.
            OrderFormFragment fragment = (OrderFormFragment) getActivity().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
            getFragmentManager().beginTransaction().detach(fragment).attach(fragment).commit();
        } catch (Exception r) {
            Log.d("_!Start E", " = " + r);
        }
        Log.d("_!Stop", " = FragReset");
    }

    // Enable or disable the submit button based on current form state
    void updateSubmitButton() {
        // There are two rules. When the new-party section is visible, submit needs name, address,
        // mobile and GST filled plus a product and a broker; the delivery address is not required.
        // Otherwise any one of merchant, product or job work enables it, so an existing-party form
        // with only a job-work card can be submitted.
        if (newPartyOrder.getVisibility() == View.VISIBLE) {
            if (newPartyNameEdit.getText().toString().equals("") || newPartyAddressEdit.getText().toString().equals("") || newPartyMobileEdit.getText().toString().equals("") || newPartyGSTEdit.getText().toString().equals("") || !productSelected || !brokerSelected) {
                submitFromButton.setEnabled(false);
                // Disabled and enabled states are told apart by colour as well, since the
                // background is set by hand.
                submitFromButton.setBackgroundColor(getResources().getColor(R.color.secondoryText));
            } else {
                submitFromButton.setEnabled(true);
                submitFromButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            }
        } else {
            if (!merchantSelected && !productSelected && !jobworkSelected) {
                submitFromButton.setEnabled(false);
                submitFromButton.setBackgroundColor(getResources().getColor(R.color.secondoryText));
            } else {
                submitFromButton.setEnabled(true);
                submitFromButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            }
        }
    }

    // Disable/enable unit and exchange radio groups
    void setRadioGroupsEnabled(boolean enabled) {
        // Every child of each group is disabled or enabled, not only the radio buttons. The group
        // itself stays as it is.
        for (int i = 0; i < unitGroup.getChildCount(); i++) {
            View child = unitGroup.getChildAt(i);
            child.setEnabled(enabled);
        }
        for (int i = 0; i < exchangeGroup.getChildCount(); i++) {
            View child = exchangeGroup.getChildAt(i);
            child.setEnabled(enabled);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The soft keyboard is kept hidden and any focused field is cleared each time the page
        // resumes.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View current = getActivity().getCurrentFocus();
        if (current != null) current.clearFocus();
        // Submit is re-evaluated on every resume, after the view and its fields exist.
        updateSubmitButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only productSelected is cleared here; the other flags and productMap keep their values.
        this.productSelected = false;
    }

}
