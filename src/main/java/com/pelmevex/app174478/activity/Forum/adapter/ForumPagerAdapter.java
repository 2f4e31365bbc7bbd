/*
 * Feeds a ViewPager from two parallel lists, one of ready-made page views and one of titles, using
 * each view itself as the page key. getCount comes from the titles list, so views must hold at
 * least as many entries as titles, in the same order.
 */
package com.pelmevex.app174478.activity.Forum.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ForumPagerAdapter extends PagerAdapter {
    private List<String> titles;
    private List<View> views;

    public ForumPagerAdapter(List<View> views, List<String> titles) {
        this.titles = titles;
        this.views = views;
    }

    /**
     * Starts with no pages; the fragment manager is not used by this view-based adapter.
     */
    public ForumPagerAdapter(FragmentManager fm) {
        this(new ArrayList<View>(), new ArrayList<String>());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // An identity check is enough because instantiateItem returns the page view itself as its
        // key.
        return view == o ;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager)container).addView(views.get(position),0);
        return views.get(position);
    }
}
