/*
 * Hosts a two-tab pager: MyPaiPagerAdapter supplies the pages, the TabLayout is linked to the
 * ViewPager in fixed mode, and rl_finish and the back key both close the activity. initData sets
 * the layout and binds views before initViews uses them.
 */
package com.pelmevex.app174478.activity.My.mypai;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.adapter.MyPaiPagerAdapter;
import com.pelmevex.app174478.base.BaseActivity;

public class MyPaiActivity extends BaseActivity {
    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Static, so the first title written in initData persists for every later instance of the
     * activity.
     */
    private static String[] tabTitles = new String[] {"我的", "我回复的"};
    private MyPaiPagerAdapter pagerAdapter;

    @Override protected void setupBeforeCreate() {

    }

    @Override protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_pai);
        ButterKnife.bind(this);
        setSlidrCanBack();
        // Must precede initViews, which hands this array to the adapter.
        tabTitles[0] = getString(R.string.pai_name);
        initViews();
    }


    private void initViews() {
        pagerAdapter = new MyPaiPagerAdapter(getSupportFragmentManager(), tabTitles);
        viewpager.setAdapter(pagerAdapter);
        // Keeping as many offscreen pages as there are tabs keeps both tab pages alive while
        // switching between them.
        viewpager.setOffscreenPageLimit(tabTitles.length);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setupWithViewPager(viewpager);
        mTabLayout.setTabsFromPagerAdapter(pagerAdapter);
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    @Override public void onBackPressed() {
        finish();
    }
}
