/*
 * Shows one order's receipt, loaded from a server, and lets the user share it, send it by SMS or
 * WhatsApp, copy a number, or send a cancel request. onCreate builds every endpoint URL from a
 * stored domain prefix, binds the views, and reads trader, user and salesman ids from the local
 * database. When the intent carries an order_id, it starts the POST that fetches the order
 * details. All network calls share one lazily created Volley queue, with a 5 second timeout and
 * one retry. Sharing draws the receipt's scroll view into a JPEG in external storage and sends it
 * through a chooser, while the number picker builds its rows from the merchant's stored numbers.
 */
package com.calrania.ordersupport;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;

/**
 * Its fields are package-private or public, and every click, editor and network listener is built
 * with a reference to this activity, so the state they reach is shared through these fields and
 * not passed as arguments.
 */
public class OnlineInvoice extends AppCompatActivity {
    OrderSupportDbHelper database;
    TextView companyName,gst,companyAddress,merchantName,merchantAddress;
    LinearLayout productsLayout;
    TextView totalText;
    ImageView msgImage,whatsappImage,copyImage;
    ImageView directWhatsappImage;
    TextView gstNo,shippingAddress,brokerName,salesmanName,unit,remark,less,transport,days,date;
    WebView footerWebView;
    TextView totalValue;
    TextView field1Text,statusOrder;
    Button cancelButton;
    SharedPreferences prefs;
    String orderDetailsUrl,cancelRequestUrl,salesmanLockUrl,updateContactUrl;
    Context context;
    String orderId;
    ProgressDialog progressDialog;
    /**
     * The default "" keeps showNumberPicker on the merchant-list path until onCreate assigns the
     * new_party extra.
     */
    String newParty="";
    /**
     * These hold the ids read as strings from the local database in onCreate, and stay "" before
     * that.
     */
    String traderId="",userId="",salesmanId="";
    String defaultValue="100";
    CardView invoiceCard;
    com.android.volley.RequestQueue requestQueue;
    List mobileNumbers;
    AlertDialog dialog;
    int merchantDetailsId;
    String selectedNumber;
    List items;
    /**
     * onActivityResult compares result codes against this value. It is a final field with a
     * constant initializer, so it is a compile-time constant and can be a switch case label.
     */
    public final int pinConfirmedResult=30;
    int merchantId;
    String cancelReason;
    Map<String, String> extras=new HashMap<>();
    int screenWidth;
    /**
     * This text goes into the EXTRA_TEXT or sms_body of the share, WhatsApp and SMS intents.
     */
    String shareText="";
    Float totalPcs=0.0f;
    TextView orderNo;
    View.OnClickListener copyClickListener;
    /**
     * The copy listener is built at construction, before onCreate binds any views. onCreate
     * attaches it to copyImage, and sendWhatsapp triggers it through copyImage.performClick().
     */
    public OnlineInvoice(){
        copyClickListener=new CopyOrderClickListener(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_invoice);


        // Each endpoint is the stored domain_name prefix followed directly by a path, so the
        // prefix must end in a slash. If the key is missing, every URL is just the bare path.
        prefs=getSharedPreferences("security",MODE_PRIVATE);

        // Only the order-details endpoint carries the "v1/" path segment; the other three do not.
        orderDetailsUrl=prefs.getString("domain_name","")+"v1/mobile_api/get_quick_order_details";
        cancelRequestUrl=prefs.getString("domain_name","")+"mobile_api/add_cancel_request";
        salesmanLockUrl=prefs.getString("domain_name","")+"mobile_api/check_salesman_active_lock";
        updateContactUrl=prefs.getString("domain_name","")+"mobile_api/update_contact_no";
        context=this;
        progressDialog=new ProgressDialog(context);
        progressDialog.setMessage("Getting Order Details..");
        progressDialog.setCanceledOnTouchOutside(false);
        companyName=findViewById(R.id.company_name);
        gst=findViewById(R.id.gst);
        companyAddress=findViewById(R.id.company_address);
        productsLayout=findViewById(R.id.addProducts);
        merchantName=findViewById(R.id.merchant_name);
        gstNo=findViewById(R.id.gst_no);
        merchantAddress=findViewById(R.id.merchant_address);
        shippingAddress=findViewById(R.id.shipping_address);
        brokerName=findViewById(R.id.broker_name);
        salesmanName=findViewById(R.id.salesmanName);
        unit=findViewById(R.id.unit);
        remark=findViewById(R.id.remark);
        transport=findViewById(R.id.transport);
        days=findViewById(R.id.days);
        less=findViewById(R.id.less);
        footerWebView=findViewById(R.id.mobile_footer);
        statusOrder=findViewById(R.id.status_order);
        date=findViewById(R.id.date);
        orderNo=findViewById(R.id.order_no);
        field1Text=findViewById(R.id.Field1);
        totalValue=findViewById(R.id.total_val);
        totalText=findViewById(R.id.total_text);
        msgImage=findViewById(R.id.msg);
        whatsappImage=findViewById(R.id.whatsapp);
        directWhatsappImage=findViewById(R.id.direct_whatsapp);
        copyImage=findViewById(R.id.copy);
        cancelButton=findViewById(R.id.cancelRequest);
        invoiceCard=findViewById(R.id.invoiceCard);
        // The receipt card stays hidden, and the cancel button disabled, unless an order_id extra
        // is present.
        invoiceCard.setVisibility(View.GONE);
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitle("Order Receipt");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        database=new OrderSupportDbHelper(this);
        // Each id is read once here and kept for the activity's lifetime.
        traderId=database.getSalesmanIntField(database.orderTraderId);
        userId=database.getSalesmanIntField(database.orderUserId);
        salesmanId=database.getSalesmanIntField(database.orderSalesmanId);
        items=new ArrayList<>();
        mobileNumbers=new ArrayList<>();
        cancelButton.setEnabled(false);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // A non-numeric order_id makes Integer.parseInt throw a NumberFormatException out of
        // onCreate.
        if(getIntent()!=null && getIntent().getStringExtra("order_id")!=null){
            progressDialog.show();
            orderId=getIntent().getStringExtra("order_id");
            newParty=getIntent().getStringExtra("new_party");
            Log.d("_!orderno"," = "+orderId);
            // The request runs asynchronously, so the card becomes visible and the cancel button
            // enabled before any reply arrives.
            fetchOrderDetails(Integer.parseInt(orderId));
            invoiceCard.setVisibility(View.VISIBLE);
            cancelButton.setEnabled(true);
        }

        // Each listener gets this activity. copyImage reuses the single copyClickListener instance
        // instead of a new one.
        msgImage.setOnClickListener(new MsgClickListener(this));
        whatsappImage.setOnClickListener(new WhatsappClickListener(this));
        directWhatsappImage.setOnClickListener(new DirectWhatsappClickListener(this));
        copyImage.setOnClickListener(copyClickListener);
        cancelButton.setOnClickListener(new ReasonDialogClickListener(this));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // the PIN check's result sends the pending cancel request
        switch(resultCode){
            case pinConfirmedResult:
                try{

                    // This uses the orderId from the intent and the cancelReason stored earlier.
                    // Any exception, such as a null orderId, is swallowed and nothing is sent.
                    addCancelRequest(Integer.parseInt(orderId),cancelReason);
                }catch(Exception ignored){}
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result=true;
        // The toolbar's up arrow goes through onBackPressed, so it gets the same fade transition
        // as the back key.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }else{
            result= super.onOptionsItemSelected(item);
        }
        return result;
    }


    /**
     * Renders the whole receipt, including any part scrolled out of view, and writes it as
     * order.jpg at JPEG quality 100 in the external storage root, replacing any earlier file. It
     * also inserts a copy into the MediaStore images. Exceptions from writing are printed and
     * swallowed, so a later share uses whatever file is already there.
     */
    private void captureScreenshot() {

        View v=findViewById(R.id.order_view);

        ScrollView z   = (ScrollView) findViewById(R.id.order_view);
        View u   = z.getChildAt(0);
        // The bitmap takes the scroll view's child size, not the visible size. For example,
        // content 1080 wide and 3000 tall yields a 1080x3000 image even if only 1800 pixels are on
        // screen.
        int totalHeight  = u.getHeight();
        int totalWidth   = u.getWidth();
        Bitmap b=captureView(v, totalHeight, totalWidth);

        String mPath = Environment.getExternalStorageDirectory() + "/";
        File imageFile = new File(mPath, "order.jpg");

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(imageFile);
            b.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            // This second copy goes into the device gallery, separate from order.jpg.
            MediaStore.Images.Media.insertImage(getContentResolver(), b , "Screen" , "screen");

        } catch (FileNotFoundException io) {
            io.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Paints the background first, either the view's own drawable or plain white, and then the
     * view on top. JPEG keeps no alpha, so areas left transparent would come out black.
     */
    private Bitmap captureView(View v,int h,int w) {
        Bitmap b = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Drawable d=v.getBackground();
        if(d!=null){
            d.draw(c);
        }
        else{
            c.drawColor(Color.WHITE);
        }
        v.draw(c);
        return b;
    }


    private void shareFile(File shareFile) {
        Uri uri = Uri.fromFile(shareFile);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The image and shareText go out together in one ACTION_SEND intent. A chooser lets the
        // user pick the receiving app, and if none can handle it a toast is shown.
        intent.putExtra(Intent.EXTRA_SUBJECT, "MY");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        try {
            startActivity(Intent.createChooser(intent, "Share Screenshot"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds a dialog with one row per known number. The type argument is passed unchanged to
     * every row and on to its click listener.
     */
    void showNumberPicker(int type){

        int padding=dpToPx(10);

        LinearLayout layout=new LinearLayout(context);
        layout.setPadding(padding,padding,padding,padding);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity=Gravity.CENTER;
        layout.setLayoutParams(layoutParams);


        // newParty stays "" unless onCreate received an order_id, in which case it holds the
        // new_party extra until the order details reply replaces it with the order's own flag.
        // Only "1" takes the single-number path, and that path never offers the custom-number row.
        if(newParty.equals("1")){
            if(selectedNumber!=null && !selectedNumber.equals("")){
                layout.addView(createNumberRow(selectedNumber,1,type));
                if(!isContactSaved(selectedNumber)){
                    saveContact(selectedNumber);
                }
            }
        }else{
            // merchantDetailsId must be set before the picker opens.
            Cursor merchants=database.getMerchantWithDetailsByDetailsId(merchantDetailsId);

            // Only the first matching merchant row is read; any further rows are ignored.
            if(merchants.moveToNext()){

                String mobileNo1=merchants.getString(merchants.getColumnIndex(database.detailsMobile1));
                String mobileNo2=merchants.getString(merchants.getColumnIndex(database.detailsMobile2));
                String  cloudContact=merchants.getString(merchants.getColumnIndex(database.detailsOtherContact));

                // Empty or null numbers get no row. Each number that is shown and not already in
                // the device contacts is saved there as a side effect of opening the picker.
                if(mobileNo1!=null && !mobileNo1.equals("")) {
                    layout.addView(createNumberRow(mobileNo1,1,type));
                    if(!isContactSaved(mobileNo1)){
                        saveContact(mobileNo1);
                    }
                }
                if(mobileNo2!=null && !mobileNo2.equals("")) {
                    layout.addView(createNumberRow(mobileNo2,1,type));
                    if(!isContactSaved(mobileNo2)){
                        saveContact(mobileNo2);
                    }
                }

                // The other-contact column is parsed as a JSON array of strings. A null value,
                // malformed JSON or a non-string element throws here. The catch only logs it, so
                // rows already added stay and later entries are skipped.
                try {
                    if(!cloudContact.equals("")) {

                        JSONArray cloudContacts = new JSONArray(cloudContact);
                        for (int cloudIndex = 0; cloudIndex < cloudContacts.length(); cloudIndex++) {
                            String cloudAdded = (String) cloudContacts.get(cloudIndex);

                            if(cloudAdded!=null && !cloudAdded.equals("")) {

                                layout.addView(createNumberRow(cloudAdded,1,type));
                                if(!isContactSaved(cloudAdded)){
                                    saveContact(cloudAdded);
                                }
                            }
                        }
                    }

                }catch (Exception e){e.printStackTrace();}

            }
            merchants.close();

            // The custom-number row uses destination 3 and is offered only when a network is
            // connected.
            if(isNetworkAvailable()) {
                layout.addView(createNumberRow("Add Custom Number",3,type));
            }

        }

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Select Number");
        builder.setView(layout);
        // builder.show() creates the window, so the width and gravity are applied after it exists.
        // For example, a 1080 pixel wide screen gives a dialog 900 pixels wide.
        dialog=builder.show();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        (getWindowManager().getDefaultDisplay()).getMetrics(displayMetrics);
        // screenWidth is assigned only here. buildInputDialogView later sizes its layout from it,
        // so it is 0 there unless this picker has run.
        screenWidth = displayMetrics.widthPixels;
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(window.getAttributes());
        wlp.width = (int)((float)screenWidth/1.2f);
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setGravity(Gravity.CENTER);
        window.setAttributes(wlp);

        dialog.show();

    }


    /**
     * Destination 1 shows the cloud icon and destinations 2 and 3 show the mobile icon; any other
     * value leaves the image empty. Destination 3 gets a ShowNumberDialogClickListener with only
     * the type, and every other destination gets a PhoneDialogClickListener carrying the row's
     * number.
     */
    public  View createNumberRow(final String number,int destination,final int type){

        int padding=dpToPx(10);

        LinearLayout layout=new LinearLayout(context);
        layout.setPadding(padding,padding,padding,padding);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity=Gravity.CENTER_VERTICAL|Gravity.LEFT;
        layout.setLayoutParams(layoutParams);

        ImageView destinationImage=new ImageView(context);
        LinearLayout.LayoutParams imageParams=new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.WRAP_CONTENT);
        imageParams.height=imageParams.width=dpToPx(25);
        imageParams.gravity=Gravity.CENTER;
        if(destination==1){
            destinationImage.setImageResource(R.mipmap.ic_cloud);
        }else if(destination==2||destination==3){
            destinationImage.setImageResource(R.mipmap.ic_mobile);
        }
        destinationImage.setLayoutParams(imageParams);
        layout.addView(destinationImage);



        TextView numberTextView=new TextView(context);
        numberTextView.setText(number);
        numberTextView.setPadding(dpToPx(2),0,0,0);
        // setTextSize expects sp, but it is given a pixel count. At density 3.0, dpToPx(8) is 24,
        // so the text is drawn at 24sp.
        numberTextView.setTextSize(dpToPx(8));
        numberTextView.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,ActionBar.LayoutParams.WRAP_CONTENT));
        layout.addView(numberTextView);


        if(destination!=3){
            layout.setOnClickListener(new PhoneDialogClickListener(this, number, type));
        }else{
            layout.setOnClickListener(new ShowNumberDialogClickListener(this, type));
        }

        return layout;
    }


    /**
     * Builds a vertical form with a bold title, a numeric and decimal EditText and an OK button.
     * The OK button hands the field, the type and numberType to SendNumberClickListener, and the
     * enter key is routed to that button through InvoiceEnterKeyListener.
     */
    public  View createInputField(String numberType, final int type){
        int padding=dpToPx(10);
        int margin=dpToPx(5);

        LinearLayout layout=new LinearLayout(context);
        layout.setPadding(padding,padding,padding,padding);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);


        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity=Gravity.CENTER;
        layout.setLayoutParams(layoutParams);

        TextView numberTextView=new TextView(context);
        numberTextView.setText(numberType);
        numberTextView.setTextSize(dpToPx(12));
        numberTextView.setTypeface(null,Typeface.BOLD);
        numberTextView.setGravity(Gravity.CENTER);
        // The title, the field and the button all share this one LayoutParams object, each with
        // weight 1 and height 0, so they split the height equally. The margins set below therefore
        // apply to the title as well.
        LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,0);
        params.weight=1.0f;
        numberTextView.setLayoutParams(params);
        numberTextView.setTextColor(getResources().getColor(android.R.color.black));
        layout.addView(numberTextView);

        EditText numberEditText=new EditText(context);
        numberEditText.setHint("Enter "+numberType);
        numberEditText.setHintTextColor(getResources().getColor(android.R.color.darker_gray));
        numberEditText.setGravity(Gravity.CENTER);
        numberEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        numberEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        params.setMargins(margin,margin,margin,margin);
        numberEditText.requestFocus();
        numberEditText.setLayoutParams(params);
        numberEditText.setTextColor(getResources().getColor(android.R.color.black));
        layout.addView(numberEditText);


        Button createButton=new Button(context);
        createButton.setLayoutParams(params);
        createButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        createButton.setTextColor(getResources().getColor(R.color.white));
        createButton.setText("OK");
        createButton.setTextSize(dpToPx(8));
        createButton.setGravity(Gravity.CENTER);

        createButton.setOnClickListener(new SendNumberClickListener(this, numberEditText, type, numberType));
        layout.addView(createButton);

        numberEditText.setOnEditorActionListener(new InvoiceEnterKeyListener(this, createButton));

        return layout;

    }


    /**
     * Returns false when there is no active network. Otherwise every one of the connected,
     * connecting and available flags must hold.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting() && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }


    /**
     * Acts only when WhatsApp is installed; when it is not, checkAppInstalled has already opened
     * the store page. One leading zero is removed, so "09876543210" becomes "9876543210". The
     * number is then put on the clipboard, the receipt is captured, and order.jpg is shared.
     */
    public void copyNumber(String number){
        if(checkAppInstalled("com.whatsapp")){
            if(number.startsWith("0")){
                number=number.substring(1);
            }
            // Devices on Honeycomb (API 11) and later use the content ClipboardManager with
            // ClipData, and older ones use the text-only ClipboardManager.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("number",number);
                clipboard.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(number);
            }

            Toast.makeText(this, "Number Copied", Toast.LENGTH_SHORT).show();
            captureScreenshot();
            shareFile(new File(Environment.getExternalStorageDirectory() + "/order.jpg"));
        }
    }


    /**
     * Removes one leading zero like copyNumber, then clicks copyImage, which runs
     * copyClickListener synchronously before the WhatsApp intent is built.
     */
    public void sendWhatsapp(String number){
        if(checkAppInstalled("com.whatsapp")){
            if(number.startsWith("0")){
                number=number.substring(1);
            }
            copyImage.performClick();
            Uri uri = Uri.parse("smsto:"+number);
            // An ACTION_SENDTO intent with a smsto: URI, limited to the WhatsApp package, carrying
            // shareText as both EXTRA_TEXT and sms_body.
            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
            i.putExtra(Intent.EXTRA_SUBJECT, "");
            i.putExtra(Intent.EXTRA_TEXT, shareText);
            i.putExtra(Intent.EXTRA_STREAM, uri);
            i.setPackage("com.whatsapp");
            i.putExtra("sms_body", shareText);
            startActivity(i);
        }
    }


    boolean checkAppInstalled(String uri){
        PackageManager pm=getPackageManager();
        boolean  installed;
        try{
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed=true;
        }catch(PackageManager.NameNotFoundException e){
            installed=false;
            Toast.makeText(this, "App is not Installed", Toast.LENGTH_SHORT).show();
            final String appPackageName = uri;
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + appPackageName)));
        }

        return installed;
    }


    /**
     * Opens the SMS app with shareText prefilled for the given number. Unlike the WhatsApp paths,
     * it checks for no app and keeps the number exactly as given.
     */
    public void sendSms(String number){
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra("sms_body",shareText);
        sendIntent.setType("vnd.android-dir/mms-sms");
        sendIntent.setData(Uri.parse("sms:"+number));
        startActivity(sendIntent);
    }


    /**
     * Posts an InvoiceRequest for the order id, with response and error listeners that receive
     * this activity.
     */
    void fetchOrderDetails(int  orderId){


        com.android.volley.toolbox.StringRequest request=new InvoiceRequest(this,com.android.volley.Request.Method.POST,orderDetailsUrl,new InvoiceResponseListener(this),new InvoiceErrorListener(this),orderId);


        // All three request methods create the queue only when it is still null, so they share one
        // queue.
        if(requestQueue==null){
            requestQueue= com.android.volley.toolbox.Volley.newRequestQueue(this);
        }
        int socketTimeout = 5000;
        // DefaultRetryPolicy(5000, 1, 1.0f) allows one retry, and each retry adds the current
        // timeout times 1.0. The first try waits 5000 ms and the retry 10000 ms, so a request can
        // take about 15 seconds before the error listener runs.
        com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        request.setRetryPolicy(policy);
        requestQueue.add(request);


    }


    /**
     * The number is sent in the request and also given to the response listener together with
     * flag.
     */
    void updateContactNo(String number,int flag){

        com.android.volley.toolbox.StringRequest request=new SaveContactRequest(this,com.android.volley.Request.Method.POST,updateContactUrl,new SaveContactResponseListener(this,flag,number),new SaveContactErrorListener(this),number);

        if(requestQueue==null){
            requestQueue= com.android.volley.toolbox.Volley.newRequestQueue(this);
        }
        int socketTimeout = 5000;
        com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        request.setRetryPolicy(policy);
        requestQueue.add(request);

    }


    /**
     * The second argument is sent along with the order id; onActivityResult passes the stored
     * cancelReason here.
     */
    void addCancelRequest(int orderId,String number){
        com.android.volley.toolbox.StringRequest request=new CancelRequest(this,com.android.volley.Request.Method.POST,cancelRequestUrl,new CancelResponseListener(this),new CancelErrorListener(this),orderId,number);
        if(requestQueue==null){
            requestQueue= com.android.volley.toolbox.Volley.newRequestQueue(this);
        }
        int socketTimeout = 5000;
        com.android.volley.DefaultRetryPolicy policy = new com.android.volley.DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }


    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the fixed zone GMT+05:30, so a time of 05:30:00 maps to
     * 00:00:00 UTC that same day. A text that cannot be parsed is logged, and the method returns
     * 0, the epoch.
     */
    long parseDateToMillis(String date){
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0530"));
        long timeInMilliSeconds=0;
        try {
            timeInMilliSeconds=simpleDateFormat.parse(date).getTime();
        }catch (ParseException pe){
            pe.printStackTrace();
        }
        return timeInMilliSeconds;
    }


    /**
     * Appends one four-column row and a 1 pixel high divider to productsLayout. The column weights
     * 35, 15, 30 and 20 add up to the row's weightSum of 100. rowColor must be a color string that
     * Color.parseColor accepts, such as "#RRGGBB"; otherwise it throws.
     */
    void addTableRow(String productName, String colourName, String pcs, String markPcs, String cut, String rate, String rowColor){
        LinearLayout tableRow=new LinearLayout(context);
        tableRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.WRAP_CONTENT);

        tableRow.setWeightSum(100);
        tableRow.setBackgroundColor(Color.parseColor(rowColor));

        tableRow.setLayoutParams(layoutParams);

        TextView quality= new TextView(context);
        LinearLayout.LayoutParams qualityWidth=new LinearLayout.LayoutParams(0,ActionBar.LayoutParams.WRAP_CONTENT);

        quality.setText(productName);
        qualityWidth.weight=35;
        // This left padding is in raw pixels, not dp.
        quality.setPadding(3,0,0,0);
        quality.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
        quality.setGravity(Gravity.LEFT);
        quality.setLayoutParams(qualityWidth);
        quality.setTextColor(Color.parseColor("#000000"));
        tableRow.addView(quality);


        TextView size= new TextView(context);
        LinearLayout.LayoutParams  sizeWidth=new LinearLayout.LayoutParams(0,ActionBar.LayoutParams.WRAP_CONTENT);
        sizeWidth.weight=15;
        size.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);

        size.setText(colourName);
        size.setGravity(Gravity.CENTER);
        size.setLayoutParams(sizeWidth);
        size.setTypeface(size.getTypeface(),Typeface.BOLD);
        size.setTextColor(Color.parseColor("#000000"));

        tableRow.addView(size);
        TextView stock= new TextView(context);
        LinearLayout.LayoutParams  stockWidth=new LinearLayout.LayoutParams(0,ActionBar.LayoutParams.WRAP_CONTENT);
        stockWidth.weight=30;
        stock.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
        // The middle column shows the same two values as the balance column, e.g. "50 - 20 x "
        // plus cut.
        stock.setText(pcs+" - "+markPcs+" x "+cut);
        stock.setGravity(Gravity.CENTER);
        stock.setLayoutParams(stockWidth);
        stock.setTextColor(Color.parseColor("#000000"));
        tableRow.addView(stock);

        TextView balance= new TextView(context);
        LinearLayout.LayoutParams  balanceWidth=new LinearLayout.LayoutParams(0,ActionBar.LayoutParams.WRAP_CONTENT);

        balanceWidth.weight=20;
        balance.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
        // Balance is pcs minus markPcs, both parsed as ints. For example "50" and "20"
        // show 30. A non-numeric or empty value throws NumberFormatException and the row is not
        // added.
        balance.setText((Integer.parseInt(pcs)-Integer.parseInt(markPcs))+"");
        balance.setGravity(Gravity.RIGHT);
        balance.setPadding(0, 0, 8, 0);
        balance.setTextColor(Color.parseColor("#000000"));

        balance.setLayoutParams(balanceWidth);

        tableRow.addView(balance);


        // The divider has no background set, so it only adds 1 pixel of spacing below the row.
        View lineView=new View(getBaseContext());
        LinearLayout.LayoutParams lineParams=new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,1);
        lineParams.setMargins(0,0,0,dpToPx(0));
        lineView.setLayoutParams(lineParams);

        productsLayout.addView(tableRow);
        productsLayout.addView(lineView);



    }


    /**
     * Converts dp to pixels and rounds half up. For example, 10dp at density 2.75 gives 27.5 + 0.5
     * = 28.0, which becomes 28.
     */
    public int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)((float)dp * density + 0.5);
    }


    /**
     * The fade animations are applied after finishing, so they replace the default transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /**
     * Opens the reason dialog with a Material light dialog theme, at full width with wrap-content
     * height, then asks for the soft keyboard to be shown.
     */
    void showInputDialog(String title){

        AlertDialog.Builder builder=new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
        // buildInputDialogView also installs the custom title on this builder, so it must run
        // before builder.show().
        builder.setView(buildInputDialogView(builder, title));
        dialog=builder.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(window.getAttributes());
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setGravity(Gravity.CENTER);
        window.setAttributes(wlp);

        dialog.show();
        // The soft input mode is set after show() because the window and its focused field exist
        // by then. toggleSoftInput with SHOW_FORCED then asks for the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }


    /**
     * Builds the cancel-reason form with views created from the base context. The layout is
     * screenWidth / 1.5 wide, so a screen 1080 pixels wide gives 720. The OK button passes the
     * text field and title to CancelReasonClickListener, and CancelReasonEditorListener routes the
     * keyboard action to that button.
     */
    public  View buildInputDialogView(AlertDialog.Builder builder, String title){
        int padding=dpToPx(10);
        int margin=dpToPx(5);
        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        DecimalFormat decimalFormat1=new DecimalFormat("0");
        LinearLayout layout=new LinearLayout(getBaseContext());
        layout.setPadding(padding,padding,padding,padding);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);


        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams((int)((float)screenWidth/1.5f),ActionBar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity=Gravity.CENTER;
        layout.setLayoutParams(layoutParams);

        TextView titleTextView=new TextView(getBaseContext());
        titleTextView.setText(title);
        titleTextView.setTextSize(dpToPx(10));
        titleTextView.setTypeface(null,Typeface.BOLD);
        titleTextView.setGravity(Gravity.CENTER);
        // As in createInputField, one shared LayoutParams object gives the title, the field and
        // the button the same weight and the same margins.
        LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,0);
        params.weight=1.0f;
        titleTextView.setLayoutParams(params);
        titleTextView.setTextColor(getResources().getColor(android.R.color.black));
        builder.setCustomTitle(titleTextView);

        final EditText inputEditText=new EditText(getBaseContext());

        inputEditText.setGravity(Gravity.CENTER);
        inputEditText.setVerticalScrollBarEnabled(true);
        inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        inputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        inputEditText.setMinLines(1);
        inputEditText.setMaxLines(2);
        inputEditText.setSingleLine(false);
        params.setMargins(margin,margin,margin,margin);
        inputEditText.requestFocus();
        inputEditText.setLayoutParams(params);
        inputEditText.setTextColor(getResources().getColor(android.R.color.black));
        layout.addView(inputEditText);




        Button createButton=new Button(getBaseContext());
        createButton.setLayoutParams(params);
        createButton.setText("OK");
        createButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        createButton.setTextColor(getResources().getColor(R.color.white));
        createButton.setTextSize(dpToPx(8));
        createButton.setGravity(Gravity.CENTER);
        createButton.setOnClickListener(new CancelReasonClickListener(this, inputEditText, title));

        layout.addView(createButton);

        inputEditText.setOnEditorActionListener(new CancelReasonEditorListener(this, createButton));

        return layout;

    }


    /**
     * Looks the number up through PhoneLookup, which matches phone numbers in any stored format,
     * and returns true when at least one contact matches. A null number returns false without a
     * query.
     */
    public boolean isContactSaved(String number){
        boolean contactNumberSaved=false;

        if(number!=null) {

            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            String[] projection = new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME};

            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

            try {
                if (cursor.moveToFirst()) {
                    contactNumberSaved= true;
                } else {
                    contactNumberSaved= false;
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return  contactNumberSaved;
    }


    /**
     * Adds the number as a new device contact in a single batch of three inserts. The first is a
     * raw contact with no account, followed by an empty display-name row and a mobile phone row.
     * Both data rows point back to index 0, so they get the raw contact id produced by the first
     * insert.
     */
    public void saveContact(String number){
        ArrayList<ContentProviderOperation> ops= new ArrayList<>();
        int rawContactInsertIndex = ops.size();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Contacts.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, "")
                .build());

        ops.add(ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Contacts.Data.RAW_CONTACT_ID,
                        rawContactInsertIndex)
                .withValue(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build());




           // Remote and operation failures are caught and ignored, so the caller never learns
           // whether the contact was saved.
           try {
               getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
           }catch (RemoteException  | OperationApplicationException e){}
    }

}
