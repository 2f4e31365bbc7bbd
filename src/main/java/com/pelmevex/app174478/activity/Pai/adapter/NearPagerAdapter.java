package com.pelmevex.app174478.activity.Pai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelmevex.app174478.fragment.pai.PaiLastedDynamicFragment;
import com.pelmevex.app174478.fragment.pai.PaiNearPersonFragment;

/**
 * The two pages of the nearby screen: people nearby, then the latest Pai posts. The tab titles
 * come from the caller, one per page.
 */
public class NearPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;

    public NearPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new PaiNearPersonFragment();
        }
        return new PaiLastedDynamicFragment();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
