package com.calrania.ordersupport;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: order search, mill report and job-work report tabs, with a drawer that leads
 * to Settings. Starts the first full download, or else the background update check.
 */
public class DrawerActivity extends AppCompatActivity implements FlagsCallback {

    ViewPager viewPager;
    OrderSupportDbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_activity);
        dbHelper = new OrderSupportDbHelper(this);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new OrderSearchFragment());
        fragments.add(new OrderReportFragment());
        fragments.add(new OrderFormFragment());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new SectionPagerAdapter(getSupportFragmentManager(), fragments));

        findViewById(R.id.open_settings).setOnClickListener(new OpenSettingsClickListener(this));

        if (getSharedPreferences("onlineData", MODE_PRIVATE).getBoolean("first_time", true)) {
            startActivity(new Intent(this, OnlineFetchData.class));
        } else {
            new UpdateCheckTask(this, this).execute();
        }
    }

    void showHistoryPage() {
        startActivity(new Intent(this, OrderHistory.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // The pickers are started from this activity, so their results arrive here: they belong to
    // the tab on the current page only.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + viewPager.getCurrentItem());
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onFlagsChanged(Boolean merchantSyncNeeded, Boolean brokerSyncNeeded, Boolean shadeCardSyncNeeded) {
        if (merchantSyncNeeded) {
            new DataSyncTask(dbHelper.merchantTable, this).execute();
        }
        if (brokerSyncNeeded) {
            new DataSyncTask(dbHelper.brokerTable, this).execute();
        }
        if (shadeCardSyncNeeded) {
            new DataSyncTask(dbHelper.shadeCardTable, this).execute();
        }
        new DataSyncTask(dbHelper.workTypeTable, this).execute();
    }
}
