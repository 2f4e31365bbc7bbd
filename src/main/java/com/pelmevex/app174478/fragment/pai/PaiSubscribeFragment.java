/*
 * Hosts two tabs, 24-hour and total activity, and switches one container between a
 * Pai24hActiveFragment and a PaiTotalActiveFragment by hiding one and showing the other through
 * the child fragment manager. The first fragment is added in init and the second only when its tab
 * is first chosen; both are kept in fields, so later switches reuse them. The fragment registers
 * on the bus with each view and unregisters in onDestroyView, and an AudioModel event selects the
 * first tab.
 */
package com.pelmevex.app174478.fragment.pai;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;

import butterknife.BindView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.BaseFragment;
import com.pelmevex.app174478.event.AudioModel;

/**
 * 参与界面
 */
public class PaiSubscribeFragment extends BaseFragment {

    @BindView(R.id.subscribe_tabLayout)
    TabLayout subscribe_tabLayout;
    String[] tabTitles = {"24小时活跃", "总活跃"};
    TabLayout.Tab defaultTab;
    Pai24hActiveFragment active24hFragment;
    PaiTotalActiveFragment totalActiveFragment;
    FragmentManager fragmentManager; //v4包
    private int currentTab;  //当前显示fragment

    @Override
    public int getLayoutId() {
        return R.layout.fragment_paisubscribe;
    }

    @Override
    protected void init() {
        setupTabsAndFragments();
        setupTabListener();
    }

    private void setupTabsAndFragments() {
        // 创建默认标签
        for (int i = 0; i < tabTitles.length; i++) {
            subscribe_tabLayout.addTab(subscribe_tabLayout.newTab().setText(tabTitles[i]));
        }
        // Kept so the AudioModel handler can select the first tab later.
        defaultTab = subscribe_tabLayout.getTabAt(0);

        //默认添加 24h活跃
        fragmentManager = getChildFragmentManager();
        // Null only on the first init; when the view is rebuilt, the fields still hold the
        // fragments created earlier.
        if (active24hFragment == null) {
            active24hFragment = new Pai24hActiveFragment();
            fragmentManager.beginTransaction().add(R.id.fragment_participate_container, active24hFragment).commit();
            // The lists load once they are shown (LazyFragment); a tab's list counts as shown.
            active24hFragment.setUserVisibleHint(true);
        } else {
            // Child fragments outlive the view; show the first tab's fragment again.
            if (totalActiveFragment != null) {
                fragmentManager.beginTransaction().hide(totalActiveFragment).commit();
            }
            fragmentManager.beginTransaction().show(active24hFragment).commit();
            currentTab = 0;
        }

        MyApplication.getBus().register(this);
    }

    private void setupTabListener() {
        // Only a change of selection switches fragments; reselecting the current tab does nothing.
        subscribe_tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0: {           //24h活跃
                        if (totalActiveFragment != null) {
                            fragmentManager.beginTransaction().hide(totalActiveFragment).commit();
                        }
                        if (active24hFragment == null) {
                            fragmentManager.beginTransaction().add(R.id.fragment_participate_container, active24hFragment).commit();
                        } else {
                            fragmentManager.beginTransaction().show(active24hFragment).commit();
                        }
                        currentTab = 0;
                        break;
                    }
                    case 1: {           //总活跃
                        if (active24hFragment != null) {
                            fragmentManager.beginTransaction().hide(active24hFragment).commit();
                        }
                        if (totalActiveFragment == null) {
                            // Created and added on the first selection only; later selections show
                            // the same instance, which keeps its state.
                            totalActiveFragment = new PaiTotalActiveFragment();
                            fragmentManager.beginTransaction().add(R.id.fragment_participate_container, totalActiveFragment).commit();
                            totalActiveFragment.setUserVisibleHint(true);
                        } else {
                            fragmentManager.beginTransaction().show(totalActiveFragment).commit();
                        }
                        currentTab = 1;
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in setupTabsAndFragments, which runs once for each view.
        MyApplication.getBus().unregister(this);
    }

    public void onEvent(AudioModel event) {
        // TabLayout calls onTabSelected only when the selection changes, so this switches back
        // from the total tab and does nothing more if the first tab is already selected.
        defaultTab.select();//选中
    }
}
