/*
 * Supplies fragments to a ViewPager. Each page is created on first use and afterwards reattached
 * from the FragmentManager under a tag based on its position. Adds, attaches and detaches are
 * batched into one transaction and committed in finishUpdate. Only the primary page keeps its menu
 * and user-visible hint on.
 */
package com.pelmevex.app174478.fragment.pai.pager;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapterExt extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Open transaction for the current batch; it is null between finishUpdate and the next
     * instantiateItem or destroyItem call.
     */
    private FragmentTransaction transaction = null;
    /**
     * Page whose menu and visibility hint are on; it is compared by identity, so repeated
     * setPrimaryItem calls for the same page do nothing.
     */
    private Fragment currentPrimaryItem = null;

    public FragmentPagerAdapterExt(FragmentManager fm) {
        this.fragmentManager = fm;
    }


    public abstract Fragment createItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }

        getItemId(position);

        // Do we already have this fragment?
        String name = makeFragmentName(position);
        // The tag depends only on position, so a page detached earlier at that position is found
        // here and reattached with its state kept, instead of a new page being created.
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = createItem(position);
            transaction.add(container.getId(), fragment,
                    makeFragmentName(position));
        }
        // Every page except the current primary one starts with its menu and hint off, so
        // neighbours built ahead of time neither add menu items nor report themselves visible.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Detaching rather than removing keeps the fragment in the manager under its tag, so
        // instantiateItem can reattach it later.
        transaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }


    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            // Runs the committed transaction at once, so page views exist before the pager matches
            // them in isViewFromObject.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Saves no pager state; pages are found again only through their fragment tags.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public long getItemId(int position) {
        return position;
    }

    protected String makeFragmentName(int position) {
        return "fragmentPagerAdapterExt:" + position;
    }

}
