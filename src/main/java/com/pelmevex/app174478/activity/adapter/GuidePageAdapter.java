/*
 * Pages through a fixed list of prebuilt views in a ViewPager. Each page's key object is the view
 * itself: it is added to the container when the page is instantiated and removed when the page is
 * destroyed.
 */
package com.pelmevex.app174478.activity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuidePageAdapter extends PagerAdapter {

    private List<View> pageViews;

    public GuidePageAdapter(List<View> views) {
        pageViews = views;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Checking identity works because instantiateItem returns the same view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inserted at child index 0, and that same list element is returned as the
        // page key.
        container.addView(pageViews.get(position), 0);
        return pageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));
    }

}
