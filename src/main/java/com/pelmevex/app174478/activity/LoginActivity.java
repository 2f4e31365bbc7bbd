/*
 * Hosts two login pages in a ViewPager linked to a TabLayout, and closes on the finish button, on
 * back or on a CounterModel event. It registers with the application bus in initData and
 * unregisters in onDestroy. ActivityStack has this activity removed during initData, added on
 * every onResume and removed again in onDestroy. A UserModel event switches the pager to its
 * second page.
 */
package com.pelmevex.app174478.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.adapter.LoginPagerAdapter;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.event.CounterModel;
import com.pelmevex.app174478.event.UserModel;
import com.pelmevex.app174478.util.ActivityStack;
import com.pelmevex.app174478.util.StatusBarUtil;
import com.pelmevex.app174478.wedgit.PaiViewPager;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rl_finish)
    RelativeLayout rl_finish;
    @BindView(R.id.tl_tab)
    TabLayout tl_tab;
    @BindView(R.id.vp_content)
    PaiViewPager vp_content;

    private LoginPagerAdapter pagerAdapter;

    /**
     * The order matters: index 1, the second title, is the page that the UserModel event selects.
     */
    private String[] tabTitles = { "密码登录", "短信快捷登录" };

    @Override
    protected void setupBeforeCreate() {
        setBarStatus(false);
        StatusBarUtil.initStatusBar(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        // Runs before onResume, which adds this activity to ActivityStack again.
        ActivityStack.getInstance().removeActivity(this);
        setSlidrCanBack();
        ButterKnife.bind(this);

        // Registration is needed for either onEvent method to be called; onDestroy undoes it.
        MyApplication.getBus().register(this);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setContentInsetsAbsolute(0, 0);

        initView();
    }

    /**
     * 更新view
     */
    private void initView() {
        // 设置VIewPager的adapter
        vp_content.setOffscreenPageLimit(2);
        pagerAdapter = new LoginPagerAdapter(getSupportFragmentManager(),
                tabTitles);
        vp_content.setAdapter(pagerAdapter);
        // 设置TableLayout
        tl_tab.setupWithViewPager(vp_content);
        tl_tab.setTabsFromPagerAdapter(pagerAdapter);

        rl_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only rl_finish is given this listener, so every other id falls through to default.
        switch (v.getId()) {
            case R.id.rl_finish:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getBus().unregister(this);
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added on each resume, so the stack holds this activity from its first onResume until
        // onDestroy removes it.
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * 收到事件后关闭界面
     * 
     * @param model
     */
    public void onEvent(CounterModel model) {
        // Any CounterModel posted on the bus while this screen is registered closes it.
        finish();
    }

    /**
     * 切换到短信登录
     * 
     * @param model
     */
    public void onEvent(UserModel model) {
        // Selects page index 1, the page titled by the second entry of tabTitles.
        vp_content.setCurrentItem(1);
    }

}
