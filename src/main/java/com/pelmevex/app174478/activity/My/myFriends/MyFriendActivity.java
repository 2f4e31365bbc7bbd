/*
 * Hosts the follows and fans lists as two tabs over a ViewPager. initData sets the layout, binds
 * views, enables slide-back and then links MyFriendsPagerAdapter to the TabLayout. A boolean
 * intent extra "toFans" preselects the second tab. The title-bar back area and the system back key
 * both simply finish the activity.
 */
package com.pelmevex.app174478.activity.My.myFriends;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.adapter.MyFriendsPagerAdapter;
import com.pelmevex.app174478.base.BaseActivity;

public class MyFriendActivity extends BaseActivity{

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;

    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;

    @BindView(R.id.viewpager)
    ViewPager viewpager;

    /**
     * Tab titles in pager order; index 1 is the tab that toFans selects.
     */
    private static String[] titles = {"关注","粉丝"};

    private MyFriendsPagerAdapter pagerAdapter;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout has to be set before ButterKnife.bind, or the bound ids would not be found.
        setContentView(R.layout.activity_my_friend);
        ButterKnife.bind(this);
        setSlidrCanBack();
        initViews();
    }

    private void initViews(){

        tv_title.setText("我的好友");

        pagerAdapter = new MyFriendsPagerAdapter(getSupportFragmentManager(),titles);
        viewpager.setAdapter(pagerAdapter);
        // A limit of 2 keeps the other tab's page retained when the user switches.
        viewpager.setOffscreenPageLimit(2);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setupWithViewPager(viewpager);
        mTabLayout.setTabsFromPagerAdapter(pagerAdapter);

        // Defaults to false, so a missing extra opens the first tab.
        if (getIntent().getBooleanExtra("toFans",false)){
            mTabLayout.getTabAt(1).select();
        }

        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
