/*
 * Hosts a two-tab pager for the user's forum posts, with a title bar and a close button. initData
 * sets the layout, binds the views, enables swipe back and calls initViews. initViews gives the
 * titles array to MyForumPagerAdapter, attaches that adapter to the ViewPager and links the
 * TabLayout to the pager.
 */
package com.pelmevex.app174478.activity.My.myforums;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.adapter.MyForumPagerAdapter;
import com.pelmevex.app174478.base.BaseActivity;

/**
 * 类描述：我发布的
 */
public class MyForumActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;

    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;

    @BindView(R.id.viewpager)
    ViewPager viewpager;


    /**
     * Two entries, handed to the pager adapter together with the fragment manager.
     */
    private static String[] titles = new String[]{"发帖","回帖"};
    private MyForumPagerAdapter pagerAdapter;


    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle sis) {
        // The layout must be set before binding, and binding before initViews uses the
        // views.
        setContentView(R.layout.activity_my_forum);
        ButterKnife.bind(this);
        setSlidrCanBack();
        initViews();
    }

    private void initViews() {
        tv_title.setText("我的帖子");
        pagerAdapter = new MyForumPagerAdapter(getSupportFragmentManager(), titles);
        viewpager.setAdapter(pagerAdapter);
        // With two pages, a limit of 2 keeps the page that is not shown alive as well.
        viewpager.setOffscreenPageLimit(2);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Links tab taps and page swipes, so the selected tab and the current page stay in step.
        mTabLayout.setupWithViewPager(viewpager);
        mTabLayout.setTabsFromPagerAdapter(pagerAdapter);
        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    /**
     * Back closes the activity directly through finish.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
