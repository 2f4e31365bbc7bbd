/*
 * Builds the home tab: a title, a tab strip and a pager of four child fragments that are created
 * once in init and kept in pages. The pager's adapter reads pages and TAB_TITLES by the same
 * index. setRefreshEnabled stores the pull-to-refresh state in refreshEnabled and pushes it into
 * each page whose view exists. Page selection pushes it again, so pages whose views appear later
 * catch up. scrollToTop acts only on the page shown.
 */
package com.pelmevex.app174478.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.base.LazyDataFragment;
import com.pelmevex.app174478.fragment.home.HomeActivityFragment;
import com.pelmevex.app174478.fragment.home.HomeDynamicFragment;
import com.pelmevex.app174478.fragment.chat.HomeHotFragment;
import com.pelmevex.app174478.fragment.home.HomeMainFragment;

/**
 * Home tab of MainTabActivity. A tab strip over a pager holds the home pages: the home portal
 * (HomeMainFragment), hot posts, the dynamic feed and activities. Each page loads its own data.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Index i labels pages[i], so both arrays must keep the same order and length, or getPageTitle
     * throws out of bounds.
     */
    private static final String[] TAB_TITLES = {"首页", "热门", "动态", "活动"};

    private TextView titleText;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private Fragment[] pages;
    /**
     * Last value given to setRefreshEnabled; applied again to pages whose views appear later.
     */
    private boolean refreshEnabled = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_pager;
    }

    @Override
    public void onResume() {
        super.onResume();
        showUserIcon();
    }

    @Override
    protected void init() {
        View root = getContentView();
        titleText = (TextView) root.findViewById(R.id.tv_title);
        tabLayout = (TabLayout) root.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) root.findViewById(R.id.viewpager);
        titleText.setText(R.string.app_name);
        pages = new Fragment[]{new HomeMainFragment(), HomeHotFragment.newInstance(), new HomeDynamicFragment(),
                new HomeActivityFragment()};
        // With a limit equal to the page count, the pager creates every page and never destroys
        // one that is swiped away, so page views stay reachable by applyRefreshEnabled and
        // scrollToTop.
        viewPager.setOffscreenPageLimit(pages.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A page's view may not have existed when setRefreshEnabled last ran, so the
                // stored state is applied again here.
                applyRefreshEnabled();
            }
        });
    }

    /**
     * Turns pull-to-refresh of the home pages on or off (off while the side drawer is open).
     */
    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        applyRefreshEnabled();
    }

    private void applyRefreshEnabled() {
        // A call before init only records refreshEnabled; the value is applied at the next page
        // selection.
        if (pages == null) {
            return;
        }
        for (Fragment page : pages) {
            View view = page.getView();
            if (view == null) {
                // A page with no view yet is skipped; onPageSelected reaches it later.
                continue;
            }
            View refresh = view.findViewById(R.id.swipeRefreshLayout);
            if (refresh == null) {
                // Page layouts use either spelling of this id; only a SwipeRefreshLayout found
                // under one of them is toggled.
                refresh = view.findViewById(R.id.swiperefreshlayout);
            }
            if (refresh instanceof SwipeRefreshLayout) {
                refresh.setEnabled(refreshEnabled);
            }
        }
    }

    /**
     * Re-tap of the home tab: the portal page scrolls up and reloads, the other pages scroll up.
     */
    public void scrollToTop() {
        if (pages == null || viewPager == null) {
            return;
        }
        // getCurrentItem is in range because the adapter's count is pages.length.
        Fragment page = pages[viewPager.getCurrentItem()];
        // A LazyDataFragment page with a view reloads through loadInitialData instead of
        // scrolling. Any other page only scrolls its recyclerView to the top, if that view is a
        // RecyclerView.
        if (page instanceof LazyDataFragment && page.getView() != null) {
            ((LazyDataFragment) page).loadInitialData();
            return;
        }
        View view = page.getView();
        if (view != null) {
            View list = view.findViewById(R.id.recyclerView);
            if (list instanceof RecyclerView) {
                ((RecyclerView) list).smoothScrollToPosition(0);
            }
        }
    }
}
