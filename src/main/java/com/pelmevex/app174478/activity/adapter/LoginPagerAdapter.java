/*
 * Supplies the two login pages to a ViewPager: a password page at position 0 and a quick-login
 * page at position 1, with tab titles taken from the array passed in. Both fragments are created
 * once in the constructor and returned again each time the pager asks for them.
 */
package com.pelmevex.app174478.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.fragment.login.PasswordLoginFragment;
import com.pelmevex.app174478.fragment.login.QuickLoginFragment;

public class LoginPagerAdapter extends FragmentPagerAdapter {
    private QuickLoginFragment quickFragment;
    private PasswordLoginFragment passwordFragment;
    private String[] titles;
    public LoginPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.passwordFragment=new PasswordLoginFragment();
        this.quickFragment=new QuickLoginFragment();
        this.titles=titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {

        BaseFragment fragment;
        // Any position other than 0 or 1 falls back to the password page; getCount returns the
        // length of titles, so more than two titles would show the password page again.
        switch (position){
            case 0:
                fragment=this.passwordFragment;
                break;
            case 1:
                fragment=this.quickFragment;
                break;
            default:
                fragment=this.passwordFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // After the default detach, the fragment is also removed from its manager in a separate
        // transaction.
        FragmentTransaction transaction=((Fragment)object).getFragmentManager().beginTransaction();
        transaction.remove((Fragment)object);
        transaction.commit();
    }

}
