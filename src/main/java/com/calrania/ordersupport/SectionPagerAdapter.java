/*
 * Serves a list of fragments to a ViewPager, one page per entry in list order. Returning
 * POSITION_NONE from getItemPosition makes the pager treat every page as changed on
 * notifyDataSetChanged, so it tears down and re-adds its pages.
 */
package com.calrania.ordersupport;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class SectionPagerAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;
    public SectionPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments=fragments;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public Fragment getItem(int position) {
        // position must lie between 0 and size minus 1; List.get throws otherwise.
        return fragments.get(position);

    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
