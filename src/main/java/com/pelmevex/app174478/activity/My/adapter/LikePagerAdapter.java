/*
 * Supplies three fixed tab pages to a view pager, with tab titles taken from the array passed in.
 * All three fragments are built once in the constructor, and getItem hands back those same
 * instances, so each page keeps one fragment object for the adapter's lifetime.
 */
package com.pelmevex.app174478.activity.My.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pelmevex.app174478.fragment.my.LikeEachOtherFragment;
import com.pelmevex.app174478.fragment.my.LikeMeFragment;
import com.pelmevex.app174478.fragment.my.MeLikeFragment;

public class LikePagerAdapter extends FragmentPagerAdapter {

    private String[] titles;

    private LikeMeFragment likeMeFragment;
    private MeLikeFragment meLikeFragment;
    private LikeEachOtherFragment likeEachOtherFragment;

    public LikePagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        likeMeFragment = new LikeMeFragment();
        meLikeFragment = new MeLikeFragment();
        likeEachOtherFragment = new LikeEachOtherFragment();
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Positions 0, 1 and 2 map to the three fragments; any other position, such as a fourth
        // title, falls back to the first fragment.
        switch (position) {
            case 0:
                fragment = likeMeFragment;
                break;
            case 1:
                fragment = meLikeFragment;
                break;
            case 2:
                fragment = likeEachOtherFragment;
                break;
            default:
                fragment = likeMeFragment;
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        // The page count comes from the titles array, not from the three fragments.
        return titles.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The base class only detaches the fragment; removing it as well means that when the page
        // comes back, the library finds no fragment for it and calls getItem again, which re-adds
        // the cached instance.
        super.destroyItem(container, position, object);
        Fragment fragment = (Fragment) object;
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }
}
