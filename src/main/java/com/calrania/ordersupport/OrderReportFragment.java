/*
 * Builds and drives an order form screen inside a view pager. onCreateView inflates the form,
 * builds four endpoint URLs from the "domain_name" value in the "security" preferences, reads
 * salesman fields from the local OrderSupportDbHelper and hands this fragment to listener objects,
 * which call back into its methods. Picks from search screens come back through onActivityResult,
 * which loads merchant, broker or product rows from the database and adds a card for each. The
 * merchantSelected, productSelected and brokerSelected flags feed updateSubmitButton. A second
 * path saves the report scroll view as order.jpg on external storage and shares it, and
 * resetFragment clears the state and rebuilds the view by detaching and re-attaching the fragment.
 */
package com.calrania.ordersupport;

import android.annotation.SuppressLint;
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
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

public class OrderReportFragment extends Fragment {
    /**
     * Set in onCreateView before any other use; dpToPx, the card builders and the toasts all read
     * it, so none of them may run before the view is created.
     */
    Context activity;
    com.android.volley.RequestQueue requestQueue;
    ProgressDialog progressDialog;
    /**
     * Both are loaded from the same "security" preferences file in onCreateView.
     */
    SharedPreferences sessionPrefs,securityPrefs ;
    View reportView;
    EditText searchOrderField,newPartyNameField,newPartyAddressField,newPartyDeliveryField,
            newPartyGstField,newPartyMobileField;
    RadioGroup unitGroup,exchangeGroup;
    Button submitButton,searchOrderButton,addProductButton;
    LinearLayout addProductLayout,productSearchLayout,searchBrokerLayout,
            productCardContainer,millOrdersLayout,brokerCardContainer,
            merchantCardContainer,autoOrderFormLayout,searchMerchantLayout,
            searchJobWorkLayout,jobWorkCardContainer,newPartyOrderLayout;

    ScrollView reportScrollView;
    EditText transportText,remarkText,daysText,lessText;
    Button whatsappButton,selfBrokerButton;
    ImageView cancelSelfIcon;
    String stockUpdateUrl,programDetailsUrl,salesmanCheckUrl;
    TextView offlineOrderNumbersView;
    /**
     * brokerId and lastBrokerId are filled from the broker id extras in onActivityResult, and
     * productId from the last product added; a broker id of 0 makes case 1 press the self-broker
     * button.
     */
    int lastBrokerId = 0, screenWidth,merchantId,brokerId,productId,millStockUnit = 0;
    /**
     * Boxed Booleans that updateSubmitButton reads; the card builders set the first three to true
     * and resetFragment sets them back to false, with formEnabled set to true.
     */
    Boolean merchantSelected =false,productSelected=false,brokerSelected=false,formEnabled=true;
    WebView reportWebView;
    CardView selfCard;

    /**
     * These numbers match the "exchangetype" preference values that onCreateView maps to the
     * EXCHANGE, GR, FINISH NEW and MILL PROGRAM radio buttons.
     */
    public final int TYPE_EXCHANGE = 1, TYPE_GR = 2, TYPE_FINISH_NEW = 3,TYPE_MILL_PROGRAM=4;
    public final int MAX_ORDER_LIMIT = 85;
    /**
     * unitLabel, unitKey, quantityKey, totalKey, finishLabel and millOrderLabel are set by
     * addProduct from the checked unit button. The defaults here match the PCS case.
     */
    String unitLabel,unitKey,quantityKey,totalKey,finishLabel = "FINISH MTR",
            millOrderLabel = "MILL ORDER MTR",millReportUrl;
    /**
     * Holds one Map<String,String> of product parameters per added product, keyed by productSeq
     * after it is incremented, so the first product is stored under key 1.
     */
    Map<Integer, Object> productMap = new HashMap<Integer, Object>();
    /**
     * In the shown code productCount and productSeq are incremented together for each product
     * added and are zeroed by resetFragment.
     */
    int merchantDetailsId=0, productCount,jobWorkId = 0,productSeq;
    ImageView brokerCancelIcon;
    OrderSupportDbHelper database=null;
    /**
     * Salesman, trader, user and company ids are read from the database in onCreateView.
     * lessValue, daysValue, transportValue and groupName are copied from the chosen merchant's row
     * in onActivityResult case 1.
     */
    String salesmanName,traderId = "", userId ="",defaultPercent="100",salesmanId="",
            companyDetailId="",groupName,lessValue="",daysValue="",transportValue="";

    public OrderReportFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_form_fragment_report, container, false);

        // Must be assigned first, because the preferences, the dialog, dpToPx and the database
        // helper below all use it.
        activity = getActivity();
        securityPrefs = activity.getSharedPreferences("security", Context.MODE_PRIVATE);

        // A new PreferenceStore is built and cleared every time the view is created, and that
        // includes the rebuild triggered by resetFragment.
        PreferenceStore preferenceStore = new PreferenceStore(activity);
        preferenceStore.clear();

        // Each URL is the stored domain plus a fixed path. If "domain_name" is missing the default
        // "" leaves only the path. The first three paths end in a slash and the salesman check
        // path does not.
        millReportUrl = securityPrefs.getString("domain_name","") + "mobile_api/mobile_mill_report/";
        programDetailsUrl = securityPrefs.getString("domain_name","") + "mobile_api/get_mill_program_no_details/";
        stockUpdateUrl = securityPrefs.getString("domain_name","")+ "mobile_api/update_stock/";
        salesmanCheckUrl = securityPrefs.getString("domain_name","") + "mobile_api/check_salesman_active";

        // One dialog is reused for every request; validateSearch replaces this message before it
        // shows the dialog.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Submitting Order... ");
        progressDialog.setCanceledOnTouchOutside(false);

        searchOrderButton = view.findViewById(R.id.searchOrderNo);
        searchOrderField = view.findViewById(R.id.editSearchOrderNo);
        merchantCardContainer = view.findViewById(R.id.insertCardMerchant);
        brokerCardContainer = view.findViewById(R.id.insertCardBroker);
        newPartyOrderLayout = view.findViewById(R.id.newPartyOrder);
        autoOrderFormLayout = view.findViewById(R.id.autoOrderForm);
        offlineOrderNumbersView = view.findViewById(R.id.offline_order_numbers);
        transportText = view.findViewById(R.id.enterTransportText);
        remarkText = view.findViewById(R.id.enterRemarkText);
        daysText = view.findViewById(R.id.enterDaysText);
        lessText = view.findViewById(R.id.enterLessText);
        newPartyNameField = view.findViewById(R.id.editNewPartyName);
        newPartyAddressField = view.findViewById(R.id.editNewPartyAddress);
        newPartyDeliveryField = view.findViewById(R.id.editNewPartyDelivery);
        newPartyMobileField = view.findViewById(R.id.editNewPartyMobile);
        newPartyGstField= view.findViewById(R.id.editNewPartyGST);
        addProductLayout = view.findViewById(R.id.addProductLayout);
        unitGroup = view.findViewById(R.id.unitGroup);
        exchangeGroup = view.findViewById(R.id.exchangeGroup);
        searchMerchantLayout = view.findViewById(R.id.searchMerchant);
        searchBrokerLayout = view.findViewById(R.id.searchBroker);
        millOrdersLayout = view.findViewById(R.id.millOrders);
        addProductButton = view.findViewById(R.id.addProduct);
        jobWorkCardContainer = view.findViewById(R.id.insertCardJobWork);
        reportWebView = (WebView)view.findViewById(R.id.mobile_report);
        reportScrollView = (ScrollView)view.findViewById(R.id.mobile_report_view);
        reportView = (View)view.findViewById(R.id.mobile_report_view);

        // The job work search and the share button start hidden and the submit button starts
        // enabled, whatever the layout declares.
        searchJobWorkLayout = view.findViewById(R.id.searchJobWork);
        searchJobWorkLayout.setVisibility(View.GONE);
        whatsappButton = (Button)view.findViewById(R.id.whatsapp);
        whatsappButton.setVisibility(View.GONE);
        submitButton = (Button)view.findViewById(R.id.submitFrom);
        submitButton.setEnabled(true);
        // default VM policy, so the screenshot can be shared through a file:// uri
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // Needs addProductButton and addProductLayout, which are looked up above. It hides the add
        // button and inflates the first product row.
        addProductRow();

        // The helper is created only after addProductRow, and onActivityResult and addProduct
        // depend on it. The five getSalesmanIntField calls below read string values for the
        // current salesman.
        database = new OrderSupportDbHelper(activity);
        sessionPrefs = getActivity().getSharedPreferences("security", Context.MODE_PRIVATE);

        traderId = database.getSalesmanIntField(database.orderTraderId);
        salesmanName = database.getSalesmanIntField(database.orderSalesmanName);
        userId = database.getSalesmanIntField(database.orderUserId);
        salesmanId = database.getSalesmanIntField(database.orderSalesmanId);
        companyDetailId = database.getSalesmanIntField(database.orderCompanyDetailId);

        // The self-broker button, its cancel icon and selfCard are kept as fields so
        // onActivityResult can press the button and hide the card.
        selfBrokerButton = (Button)view.findViewById(R.id.selfBroker);
        cancelSelfIcon = (ImageView)view.findViewById(R.id.cancelSelf);
        selfCard = (CardView)view.findViewById(R.id.selfCard);
        selfBrokerButton.setOnClickListener(new ReportSelfBrokerClickListener(this));

        // Values 1 to 4 preselect the matching exchange radio button. Any other value, including
        // the default 0, leaves the selection the layout declares.
        int exchangeType = securityPrefs.getInt("exchangetype",0);

        if(exchangeType == 1){
            RadioButton radioButton = view.findViewById(R.id.unitEXCHANGE);
            radioButton.setChecked(true);
        }else if(exchangeType ==2){
            RadioButton radioButton = view.findViewById(R.id.unitGR);
            radioButton.setChecked(true);
        }else if(exchangeType ==3){
            RadioButton radioButton = view.findViewById(R.id.unitFINISHNEW);
            radioButton.setChecked(true);
        }else if(exchangeType ==4){
            RadioButton radioButton = view.findViewById(R.id.unitMIllPROGRAM);
            radioButton.setChecked(true);
        }

        // Reads the width in pixels of the default display once, at view creation.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        // Each listener gets this fragment so it can call back into its fields and methods, such
        // as validateSearch, shareOnWhatsapp and updateSubmitButton.
        offlineOrderNumbersView.setOnClickListener(new ReportHistoryClickListener(this));
        cancelSelfIcon.setOnClickListener(new ReportCancelSelfClickListener(this));
        searchMerchantLayout.setOnClickListener(new ReportSearchMerchantClickListener(this));
        searchBrokerLayout.setOnClickListener(new ReportSearchBrokerClickListener(this));
        newPartyNameField.addTextChangedListener(new NewPartyNameWatcher(this));
        newPartyAddressField.addTextChangedListener(new NewPartyAddressWatcher(this));
        newPartyMobileField.addTextChangedListener(new NewPartyMobileWatcher(this));
        newPartyGstField.addTextChangedListener(new NewPartyGstWatcher(this));
        addProductButton.setOnClickListener(new ProxyClickListener(this));
        submitButton.setOnClickListener(new ReportClickListener(this));
        searchOrderButton.setOnClickListener(new ReportSearchOrderClickListener(this));
        searchOrderField.setOnKeyListener(new ReportSearchOrderKeyListener(this));
        whatsappButton.setOnClickListener(new ReportShareClickListener(this));
        return view;
    }

    public void shareOnWhatsapp(){

        // If the package is missing, isAppInstalled shows a toast, opens its store page and
        // returns false, so nothing is shared. Nor is anything shared if the screenshot cannot be
        // written.
        boolean app_installed = isAppInstalled("com.whatsapp");

        // Because && short-circuits, the screenshot is written only after the package check has
        // passed.
        if(app_installed && saveScreenshot()){

            File file = new File(Environment.getExternalStorageDirectory()+"/order.jpg");
            shareImage(file);
        }
    }


    /**
     * Returns whether order.jpg was written; if not, a message is shown.
     */
    private boolean saveScreenshot() {
        // Height and width come from the scroll view's only child, i.e. the full report content
        // and not just the visible part. That child is drawn, so the whole report ends up in the
        // image.
        int height = reportScrollView.getChildAt(0).getHeight();
        int width = reportScrollView.getChildAt(0).getWidth();
        // Passes height before width, and captureView swaps them back into the order that
        // Bitmap.createBitmap expects.
        Bitmap bitmap = captureView(reportScrollView.getChildAt(0),height,width);
        String extr = Environment.getExternalStorageDirectory() + "/";
        File imageFile = new File(extr, "order.jpg");
        boolean saved = false;
        try {
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            // JPEG at quality 100 is the highest-quality lossy setting; the stream is flushed and
            // closed before saved is set.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            // saved becomes true before the media store insert, so if insertImage throws, the
            // exception is caught and the method still returns true because the file already
            // exists.
            saved = true;
            // Also adds a copy of the bitmap to the device's image gallery under the title
            // "Screen".
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "Screen", "screen");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!saved){
            Toast.makeText(activity, "Screenshot not saved", Toast.LENGTH_SHORT).show();
        }
        return saved;
    }

    /**
     * Allocates a full ARGB_8888 bitmap of 4 bytes per pixel, so a 1080 by 5000 report needs about
     * 21.6 MB. The background is painted first, or white if the view has none, so transparent
     * areas have a fill before JPEG encoding, which has no alpha channel.
     */
    private Bitmap captureView(View view, int height, int width) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable backgroundDrawable = view.getBackground();
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        // Drawing the view itself after the background puts its children on top of the fill.
        view.draw(canvas);
        return bitmap;
    }

    private void shareImage(File file){
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        intent.setType("image/*");

        intent.putExtra(Intent.EXTRA_SUBJECT, "MY");
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        // If no activity can take the chooser intent, a toast is shown instead of crashing.
        try {
            startActivity(Intent.createChooser(intent, "Share Screenshot"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

    boolean isAppInstalled(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getActivity(), "App is not Installed", Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException notFound) {
                Toast.makeText(activity, "No App Available", Toast.LENGTH_SHORT).show();
            }
        }
        return installed;
    }

    /**
     * The request carries orderNo and reports back to this fragment through ReportResponseListener
     * and ReportErrorListener. The queue is created on first use and then reused.
     */
    void requestMillReport(String url, String orderNo) {
        // POST request
        com.android.volley.toolbox.StringRequest stringRequest = new ReportRequest(this, com.android.volley.Request.Method.POST,url,orderNo,new ReportResponseListener(this),new ReportErrorListener(this));

        if (requestQueue == null) {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getActivity());
        }
        // 5000 ms timeout, 0 retries, backoff multiplier 1.0: a request that times out fails once
        // and goes straight to the error listener.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(5000,
                0,
                1.0F));

        requestQueue.add(stringRequest);
    }

    /**
     * Hides the add button and appends a new product row. productCardContainer and
     * productSearchLayout are repointed at this newest row, so the next addProductCard call fills
     * this row.
     */
    void addProductRow(){

        addProductButton.setVisibility(View.GONE);

        LayoutInflater inflater = (LayoutInflater)getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The row is inflated with a null parent, so its root gets its layout params from addView
        // rather than from a parent at inflate time.
        @SuppressLint("InflateParams") View layout= inflater.inflate(R.layout.add_product_layout, null);
        addProductLayout.addView(layout);
        LinearLayout proxySearch = layout.findViewById(R.id.searchProduct);
        productCardContainer = layout.findViewById(R.id.insertCardProduct);

        proxySearch.setOnClickListener(new ReceiveSearchClickListener(this));
        productSearchLayout = proxySearch;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Blank input only shows a toast. Otherwise the shared dialog is shown if it is not already
     * up, and the order number is posted to programDetailsUrl.
     */
    public void validateSearch(){
        //validate search and start loading process
        if(searchOrderField.getText().toString().equals("")){
            Toast.makeText(activity, "Must insert Search Field", Toast.LENGTH_SHORT).show();
        }else{
            // The isShowing check keeps a repeat search from calling show on a dialog that is
            // already displayed.
            if(! progressDialog.isShowing()){
                progressDialog.setMessage("Getting Job Work Details");
                progressDialog.show();
            }
            //hide the mill orders layout
            millOrdersLayout.setVisibility(View.GONE);
            requestMillReport(programDetailsUrl, searchOrderField.getText().toString());
        }
    }

    /**
     * Marks the merchant as chosen and refreshes the submit button before building the card. The
     * card shows the company name in bold with a close icon, whose listener gets the card. Hiding
     * the merchant search layout keeps a second merchant from being picked until that card is
     * removed.
     */
    public void addMerchantCard(Context context, String name,String phone,String address,String shipping,String company,String gst){
        merchantSelected = true;
        updateSubmitButton();
        searchMerchantLayout.setVisibility(View.GONE);
        CardView card = new CardView(context);

        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if(android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.LOLLIPOP){
            card.setElevation(dpToPx(1));
        }

        card.setUseCompatPadding(true);
        card.setContentPadding(dpToPx(3),dpToPx(3),dpToPx(3),dpToPx(3));
        card.setLayoutParams(cardParams);

        LinearLayout innerLayout = new LinearLayout(context);
        // Weight sum 6 with a head weight of 1; the head row's WRAP_CONTENT height is the one
        // declared.
        innerLayout.setWeightSum(6);
        innerLayout.setPadding(dpToPx(5),0,0,0);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        card.addView(innerLayout);

        RelativeLayout headRelativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams headLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headLayoutParam.weight = 1;
        headRelativeLayout.setLayoutParams(headLayoutParam);
        innerLayout.addView(headRelativeLayout);

        TextView headTextView = new TextView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headTextView.setGravity(Gravity.CENTER);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        headTextView.setText(company);
        headTextView.setTypeface(null, Typeface.BOLD);

        headTextView.setLayoutParams(layoutParams);
        headRelativeLayout.addView(headTextView);

        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(dpToPx(20),dpToPx(20));
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);

        imageView.setLayoutParams(imageParams);
        imageView.setOnClickListener(new ReportRemoveMerchantClickListener(this,card));
        headRelativeLayout.addView(imageView);

        merchantCardContainer.addView(card);
    }

    /**
     * Same pattern as addMerchantCard, but the card has a fixed 60 dp height and the close icon is
     * saved in brokerCancelIcon so case 1 of onActivityResult can remove this card before adding
     * another.
     */
    void addBrokerCard(Context context, String name,String phone,String address){
        brokerSelected = true;
        updateSubmitButton();

        searchBrokerLayout.setVisibility(View.GONE);

        CardView card = new CardView(context);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(60));

        if(android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.LOLLIPOP){
            card.setElevation(dpToPx(1));
        }

        card.setUseCompatPadding(true);
        card.setContentPadding(dpToPx(3),dpToPx(3),dpToPx(3),dpToPx(3));
        card.setLayoutParams(cardParams);

        LinearLayout innerLayout = new LinearLayout(context);
        // A weight sum of 2, with the head at height 0 and weight 1, gives the head half of the
        // inner layout's height.
        innerLayout.setWeightSum(2);
        innerLayout.setPadding(dpToPx(5),0,0,0);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        card.addView(innerLayout);

        RelativeLayout headRelativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams headLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        headLayoutParam.weight = 1;
        headRelativeLayout.setLayoutParams(headLayoutParam);
        innerLayout.addView(headRelativeLayout);

        TextView headTextView = new TextView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headTextView.setGravity(Gravity.CENTER);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        headTextView.setText(name);
        headTextView.setTypeface(null, Typeface.BOLD);

        headTextView.setLayoutParams(layoutParams);
        headRelativeLayout.addView(headTextView);

        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(dpToPx(20),dpToPx(20));
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);

        imageView.setLayoutParams(imageParams);
        imageView.setOnClickListener(new ReportRemoveBrokerClickListener(this,card));
        headRelativeLayout.addView(imageView);
        brokerCancelIcon = imageView;
        brokerCardContainer.addView(card);
    }

    /**
     * The total, kg and taka arguments are not placed in the card, and addProduct passes empty
     * strings for them. The card goes into the newest product row and hides that row's search
     * layout.
     */
    public void addProductCard(String name,String total,String kg,String taka){
        productSelected = true;
        updateSubmitButton();
        // Local copies tie the remove listener to this row's container and search layout, even if
        // addProductRow later repoints the fields.
        LinearLayout thisSearchLayout = productSearchLayout;
        thisSearchLayout.setVisibility(View.GONE);
        LinearLayout thisCardContainer = productCardContainer;

        CardView card = new CardView(activity);
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        if(android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.LOLLIPOP){
            card.setElevation(dpToPx(1));
        }

        card.setUseCompatPadding(true);
        card.setContentPadding(dpToPx(3),dpToPx(3),dpToPx(3),dpToPx(3));
        card.setLayoutParams(cardParams);

        LinearLayout innerLayout = new LinearLayout(activity);
        innerLayout.setPadding(dpToPx(5),0,0,0);
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        card.addView(innerLayout);

        RelativeLayout headRelativeLayout = new RelativeLayout(activity);
        LinearLayout.LayoutParams headLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headLayoutParam.weight = 1.5f;
        headRelativeLayout.setLayoutParams(headLayoutParam);
        innerLayout.addView(headRelativeLayout);

        final TextView headTextView = new TextView(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headTextView.setGravity(Gravity.CENTER);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        headTextView.setText(name);
        headTextView.setTypeface(null, Typeface.BOLD);

        headTextView.setLayoutParams(layoutParams);
        headRelativeLayout.addView(headTextView);

        ImageView imageView = new ImageView(activity);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(dpToPx(20),dpToPx(20));
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);

        imageView.setLayoutParams(imageParams);
        // addProduct increments productSeq before calling here, so the tag equals this product's
        // key in productMap; for the first product both are 1.
        imageView.setTag(productSeq);
        imageView.setOnClickListener(new RemoveProductClickListener(this, thisCardContainer,card,thisSearchLayout));
        headRelativeLayout.addView(imageView);

        LinearLayout.LayoutParams innerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout subInnerLayout = new LinearLayout(activity);
        subInnerLayout.setOrientation(LinearLayout.HORIZONTAL);
        subInnerLayout.setGravity(Gravity.CENTER);
        // An empty horizontal strip with a weight sum of 3 is added under the head row.
        subInnerLayout.setWeightSum(3);
        innerLayoutParams.gravity = Gravity.CENTER;
        subInnerLayout.setLayoutParams(innerLayoutParams);

        innerLayout.addView(subInnerLayout);

        thisCardContainer.addView(card);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 2.625, 3 dp gives
     * 7.875 + 0.5 = 8.375, which becomes 8 px.
     */
    public int dpToPx(int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Branches on resultCode, not requestCode: the search screens report a merchant pick as 1,
        // a broker pick as 2 and a product pick as 3, with the chosen id as a string extra. Any
        // exception in a case ends that case, and the steps already done stay done.
        switch(resultCode){
            case 1:
                try {
                    // A missing extra gives parseInt(null), which throws and is caught below
                    // before any field changes.
                    String detailsIdText = intent.getStringExtra("merchant_s_id");
                    Log.d("!value",detailsIdText);
                    Cursor merchant = database.getMerchantWithDetailsByDetailsId(Integer.parseInt(detailsIdText));
                    merchant.moveToFirst();
                    merchantDetailsId = merchant.getInt(merchant.getColumnIndex(database.detailsId));
                    merchantId = merchant.getInt(merchant.getColumnIndex(database.merchantId));
                    transportText.setText(merchant.getString(merchant.getColumnIndex(database.detailsTransport)));
                    // transportValue, daysValue and lessValue hold the merchant's defaults as
                    // loaded, separately from the editable fields.
                    transportValue = transportText.getText().toString();
                    daysValue = merchant.getString(merchant.getColumnIndex(database.detailsDays));
                    daysText.setText(daysValue);
                    lessValue = merchant.getString(merchant.getColumnIndex(database.detailsLess));
                    lessText.setText(lessValue);
                    String merchantName = merchant.getString(merchant.getColumnIndex(database.merchantName));

                    groupName = merchant.getString(merchant.getColumnIndex(database.merchantGroupName));
                    String mobile = merchant.getString(merchant.getColumnIndex(database.detailsMobile1));
                    String address = merchant.getString(merchant.getColumnIndex(database.detailsAddress));
                    String cName = merchant.getString(merchant.getColumnIndex(database.detailsCompanyName));
                    String shippingAdd = merchant.getString(merchant.getColumnIndex(database.detailsShippingAddress));
                    String gst = merchant.getString(merchant.getColumnIndex(database.detailsGstNo));

                    addMerchantCard(activity, merchantName,mobile,address,shippingAdd,cName,gst);
                    merchant.close();

                    // The merchant's own broker id comes with the same result. lastBrokerId is
                    // recorded and the self-broker button is pressed for id 0, both before
                    // checking whether a broker row exists.
                    String brokerId = intent.getStringExtra("personal_broker_id");
                    Cursor broker = database.getBrokerWithDetailsByBrokerId(Integer.parseInt(brokerId));
                    boolean brokerFound = broker.moveToFirst();
                    this.brokerId = Integer.parseInt(brokerId);
                    lastBrokerId = this.brokerId;

                    if(this.brokerId == 0){
                        selfBrokerButton.performClick();
                    }
                    // With no broker row the cursor is closed and no broker card is added.
                    if(!brokerFound){
                        broker.close();
                        break;
                    }
                    String brokerName = broker.getString(broker.getColumnIndex(database.brokerName));
                    String brokerMobile = broker.getString(broker.getColumnIndex(database.brokerDetailsMobile1));
                    String brokerAddress = broker.getString(broker.getColumnIndex(database.brokerDetailsAddress));

                    // brokerCancelIcon is the close icon of the last card built by
                    // addBrokerCard. Clicking it runs that card's close listener before the
                    // replacement card is added.
                    if(brokerCancelIcon != null) brokerCancelIcon.performClick();
                    // Shows the broker card area and hides the self card, which the self-broker
                    // click above may have revealed.
                    brokerCardContainer.setVisibility(View.VISIBLE);
                    selfCard.setVisibility(View.GONE);
                    addBrokerCard(activity,brokerName,brokerMobile,brokerAddress);
                    broker.close();
                    database.close();
                }catch (Exception e){

                }
                break;
            case 2:
                try {
                    // Unlike case 1, no existing broker card is removed first; addBrokerCard hides
                    // the broker search layout, so normally only one card exists.
                    String brokerId = intent.getStringExtra("broker_s_id");
                    Cursor broker = database.getBrokerWithDetailsByBrokerId(Integer.parseInt(brokerId));
                    broker.moveToFirst();
                    this.brokerId = Integer.parseInt(brokerId);

                    String broker_name = broker.getString(broker.getColumnIndex(database.brokerName));
                    String brokerMobile = broker.getString(broker.getColumnIndex(database.brokerDetailsMobile1));
                    String brokerAddress = broker.getString(broker.getColumnIndex(database.brokerDetailsAddress));

                    addBrokerCard(activity,broker_name,brokerMobile,brokerAddress);
                    broker.close();
                    database.close();
                } catch (Exception e){

                }
                break;
            case 3:
                try {
                    String productId = intent.getStringExtra("product_s_id");
                    addProduct(productId);
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * Locks both radio groups so the unit and exchange type can't change once a product is added,
     * then sets the labels and request keys from the checked unit.
     */
    public void addProduct(String productId){
        setRadioGroupsEnabled(false);

        // Each case sets the labels and keys for one unit; for PCS, quantityKey is "pcs", unitKey
        // is "cut" and totalKey is "meter". The KG case leaves totalKey as it was, and with no
        // button checked nothing changes.
        switch (unitGroup.getCheckedRadioButtonId()){
            case R.id.unitMTR :
                unitLabel = "TP";
                finishLabel = "MTR";
                millOrderLabel = "RATE";
                quantityKey = "tp";
                unitKey = "meter";
                totalKey = "total_meter";
                break;
            case R.id.unitPCS :
                unitLabel = "TAKA";
                finishLabel = "FINISH MTR";
                millOrderLabel = "MILL ORDER MTR";
                quantityKey = "pcs";
                unitKey = "cut";
                totalKey = "meter";
                break;
            case R.id.unitKG:
                unitLabel = "Quantity(PCS)";
                finishLabel = "KG";
                millOrderLabel = "RATE";
                quantityKey = "pcs";
                unitKey = "kg";
                break;
        }

        // With no shade card row for this id, the cursor is closed and no product is added.
        Cursor shade = database.getShadeCardById(Integer.parseInt(productId));
        if(!shade.moveToFirst()){
            shade.close();
            return;
        }
        String pName = shade.getString(shade.getColumnIndex(database.shadeCardProductName));
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormat df0 = new DecimalFormat("0");
        Map<String, String> params = new HashMap<>();
        // order_product_m_id takes productSeq before the increment, while the map key takes it
        // after. The first product therefore sends "0" and is stored under key 1.
        params.put("order_product_m_id", ""+productSeq);
        params.put("product_name", "" + pName);
        params.put("product_id", "" + productId );
        this.productId = Integer.parseInt(productId);
        productCount++;
        productSeq++;
        productMap.put(productSeq, params);

        addProductCard(pName,"","","");
        shade.close();
        database.close();
    }

    /**
     * Clears the counters, the map, the flags and every text field, then rebuilds the view.
     * Detaching and re-attaching the fragment found under the view pager's "android:switcher" tag
     * for position 1 makes onCreateView run again, which re-inflates the form and re-reads
     * preferences and salesman fields. Any exception during the rebuild is only logged.
     */
    public void resetFragment(){
        Log.d("_!Start", " = "+"FragReset");
        productCount = 0;
        productSeq = 0;
        productMap.clear();
        merchantSelected = false;
        productSelected = false;
        brokerSelected = false;
        formEnabled = true;
        quantityKey = null;
        unitKey = null;
        totalKey = null;
        jobWorkId = 0;
        productId = 0;
        whatsappButton.setVisibility(View.GONE);
        searchOrderField.setText("");
        newPartyNameField.setText("");
        newPartyAddressField.setText("");
        newPartyMobileField.setText("");
        newPartyDeliveryField.setText("");
        newPartyGstField.setText("");
        transportText.setText("");
        remarkText.setText("");
        daysText.setText("");
        lessText.setText("");
        // Called while the old views are still attached; with formEnabled set back to true, the
        // non-new-party branch leaves submit enabled.
        updateSubmitButton();

        try {
            // detach and re-attach the pager's fragment to rebuild its view
            OrderReportFragment orderReportFragment = (OrderReportFragment)getActivity().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.detach(orderReportFragment).attach(orderReportFragment).commit();
        } catch (Exception e) {
            Log.d("_!Start E", " = "+e);
        }
        Log.d("_!Stop", " = "+"FragReset");
    }

    /**
     * With the new party form visible, submit is enabled only when the name, address, mobile and
     * GST fields are non-empty and a product and a broker are chosen. Otherwise it is disabled
     * only when all of merchantSelected, productSelected and formEnabled are false. Since
     * formEnabled starts true and resetFragment sets it to true, that branch enables the button.
     */
    void updateSubmitButton(){

        if(newPartyOrderLayout.getVisibility() == View.VISIBLE){
            if(newPartyNameField.getText().toString().equals("") || newPartyAddressField.getText().toString().equals("")
                    || newPartyMobileField.getText().toString().equals("") || newPartyGstField.getText().toString().equals("")
                    || !productSelected || !brokerSelected){
                submitButton.setEnabled(false);
                submitButton.setBackgroundColor(getResources().getColor(R.color.secondoryText));
            }else{
                submitButton.setEnabled(true);
                submitButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            }
        }else{
            if(!merchantSelected && !productSelected && !formEnabled) {
                submitButton.setEnabled(false);
                submitButton.setBackgroundColor(getResources().getColor(R.color.secondoryText));
            }else {
                submitButton.setEnabled(true);
                submitButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            }
        }

    }

    /**
     * Enables or disables each child button rather than the groups themselves, because a disabled
     * RadioGroup does not stop its children from being clicked.
     */
    void setRadioGroupsEnabled(boolean enable){
        for(int i = 0; i < unitGroup.getChildCount(); i++){
            unitGroup.getChildAt(i).setEnabled(enable);
        }
        for(int i = 0; i < exchangeGroup.getChildCount(); i++){
            exchangeGroup.getChildAt(i).setEnabled(enable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden on return and clears any focused field, so no input opens
        // it at once.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View v = getActivity().getCurrentFocus();
        if(v != null){
            v.clearFocus();
        }
        // Refreshes the button on return, since a search screen or the new party text fields may
        // have changed the inputs it reads.
        updateSubmitButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // productSelected is cleared on destroy; the other selection flags keep their values.
        productSelected = false;
    }
}
