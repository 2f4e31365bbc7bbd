/*
 * Builds a two-page pager of the user's own pai posts: page 0 lists those they published and page
 * 1 those they replied to. Titles come from the supplied array, and a destroyed page's fragment is
 * removed, not kept detached.
 */
package com.pelmevex.app174478.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pelmevex.app174478.activity.My.mypai.MyPublishPaiFragment;
import com.pelmevex.app174478.activity.My.mypai.MyReplyPaiFragment;
import com.pelmevex.app174478.base.BaseFragment;

/**
 * 我的拍的适配器
 */
public class MyPaiPagerAdapter extends FragmentPagerAdapter {
    private String titles[];

    public MyPaiPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    //绑定标题到栏目条
    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least two entries, one per page, or this index throws.
        return titles[position];
    }

    //通过位置获取到对应的fragment
    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        // Positions beyond 0 and 1 would return null, but getCount caps the pager at two pages.
        switch (position) {
            case 0://发表的拍客
                fragment = new MyPublishPaiFragment();
                break;
            case 1://回复的拍客
                fragment = new MyReplyPaiFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Two pages, matching the two cases in getItem(int).
        return 2;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Removing the fragment after the base detach drops it, so getItem creates a new one when
        // the page comes back into range.
        FragmentManager manager = ((Fragment) object).getFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.remove((Fragment) object);
        trans.commit();
    }
}
