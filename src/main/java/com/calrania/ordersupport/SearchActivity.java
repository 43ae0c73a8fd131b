/*
 * Searches the local database for parties or brokers and lists the matching rows. The from extra
 * picks the mode: "1" builds a party adapter, "2" a broker adapter, and each mode hooks its own
 * filter query provider, query text listener and focus listener, all given this activity. The item
 * click listener receives the same code so it can act on a chosen row by mode. The database helper
 * is closed on back and again on destroy, together with the adapter's cursor.
 */
package com.calrania.ordersupport;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class SearchActivity extends AppCompatActivity {

    ListView resultList;
    OrderSupportDbHelper dbHelper;
    SearchView searchView;
    SimpleCursorAdapter resultAdapter;
    SharedPreferences prefs;

    ImageView backArrow;
    String domainName;
    /**
     * Compile-time constants, which lets them serve as switch labels in onCreate.
     */
    public final int partyMode = 1;
    public final int brokerMode = 2;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_fragment);

        //Get domain name
        prefs = getSharedPreferences("security", Context.MODE_PRIVATE);
        domainName = prefs.getString("domain_name", "");


        // Views that actually make up the search screen
        searchView = (SearchView) findViewById(R.id.search_everydata);
        // Expands the search field at once so a query can be typed without tapping the icon first.
        searchView.onActionViewExpanded();
        resultList = (ListView) findViewById(R.id.list_item);
        backArrow = (ImageView) findViewById(R.id.back_arrow);

        dbHelper = new OrderSupportDbHelper(this);

        backArrow.setOnClickListener(new SearchBackClickListener(this));

        Intent intent = getIntent();

        if (intent != null && intent.getStringExtra("from") != null) {
            String typeCode = intent.getStringExtra("from");

            // A from value that is not a number throws here; numbers other than 1 or 2 leave the
            // list without an adapter but still attach the click listener.
            switch (Integer.parseInt(typeCode)) {
                case partyMode:
                    searchParties();
                    break;
                case brokerMode:
                    searchBrokers();
                    break;
                default:
                    break;
            }


            resultList.setOnItemClickListener(new SearchItemClickListener(this, typeCode));
        }

    }


    public void searchParties() {
        searchView.setQueryHint("Search Party/Mill/Job Worker...");

        // if the column names in details table are changed, make changes here also
        String[] from = new String[]{dbHelper.detailsCompanyName, dbHelper.detailsAddress, dbHelper.detailsGstNo, dbHelper.merchantName, dbHelper.detailsMobile1, dbHelper.detailsMobile2};

        // SimpleCursorAdapter looks up every listed column, so each cursor from searchMerchants
        // must contain all six plus the _id column any CursorAdapter needs; views are filled by
        // pairing positions with this array.
        int[] to = new int[]{R.id.c_name, R.id.address, R.id.gst_no};

        // The adapter starts with a cursor from a fixed query; later filtering goes through
        // PartyQueryProvider, which supplies the replacement cursors.
        resultAdapter = new SimpleCursorAdapter(this, R.layout.single_merchant_view, dbHelper.searchMerchants("xxxxxxxxxxxxxxxxxxxxx"), from, to, 0);

        resultAdapter.setFilterQueryProvider(new PartyQueryProvider(this));

        searchView.setOnQueryTextListener(new PartySearchTextListener(this));

        searchView.setOnQueryTextFocusChangeListener(new PartySearchFocusListener(this));

        resultList.setAdapter(resultAdapter);


    }

    public void searchBrokers() {
        searchView.setQueryHint("Search broker..");

        String[] from = new String[]{dbHelper.brokerName};

        int[] to = new int[]{R.id.name};

        // Same setup as the party mode, with one broker name column bound to a single view and
        // BrokerQueryProvider supplying filtered cursors.
        resultAdapter = new SimpleCursorAdapter(this, R.layout.single_broker_view, dbHelper.searchBrokers("xxxxxxxxxxxxxxxxxxxxx"), from, to, 0);

        resultAdapter.setFilterQueryProvider(new BrokerQueryProvider(this));

        searchView.setOnQueryTextListener(new BrokerSearchTextListener(this));

        searchView.setOnQueryTextFocusChangeListener(new BrokerSearchFocusListener(this));

        resultList.setAdapter(resultAdapter);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        dbHelper.close();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaching the adapter releases the list's hold on its cursor-backed adapter. Its
        // cursor and the database are closed however the screen was left.
        resultList.setAdapter(null);
        // resultAdapter stays null when no search mode ran, which this check allows for.
        if (resultAdapter != null)
            resultAdapter.changeCursor(null);
        dbHelper.close();
    }
}
