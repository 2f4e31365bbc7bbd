/*
 * Two-tab screen that switches between a balance fragment and a gold fragment placed in the same
 * fl_content container, toggling them with show and hide rather than replacing them. initFragments
 * finds the fragments by tag, so after recreation the existing instances are reused instead of
 * being added a second time. selectedTab tracks the visible tab: 0 for balance, 1 for gold.
 * onClick acts only when the other tab is the selected one, and then swaps the button backgrounds,
 * the text colours and the fragment visibility.
 */
package com.pelmevex.app174478.activity.My.wallet;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.fragment.my.MyRewardBalanceFragment;
import com.pelmevex.app174478.fragment.my.MyRewardBalanceListFragment;

public class MyRewardDetailActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;

    private Button balanceButton;
    private Button goldButton;

    // My reward balance fragment
    private MyRewardBalanceFragment balanceFragment;
    // My reward balance list fragment
    private MyRewardBalanceListFragment goldFragment;

    /**
     * The default 0 matches initFragments, which always leaves the balance fragment shown and the
     * gold fragment hidden.
     */
    private int selectedTab;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setIsShowLoadingView(false);
        setContentView(R.layout.activity_my_reward_detail);
        setSlidrCanBack();

        findViews();
        toolbar.setContentInsetsAbsolute(0,0);
        bindListeners();
        // Runs after findViews, and creates or restores the only two fragment instances the tab clicks use.
        initFragments();
    }

    private void initFragments() {
        // One transaction adds or shows both fragments and hides the gold one, and is committed
        // once.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // These tags must match the ones used in the add calls below, or a recreated activity
        // would stack duplicate fragments.
        balanceFragment = (MyRewardBalanceFragment) getSupportFragmentManager().findFragmentByTag("balanceFragment");
        goldFragment = (MyRewardBalanceListFragment) getSupportFragmentManager().findFragmentByTag("goldFragment");

        if (balanceFragment == null) {
            balanceFragment = new MyRewardBalanceFragment();
            transaction.add(R.id.fl_content, balanceFragment, "balanceFragment");
        } else {
            // A restored balance fragment is shown explicitly in case it was hidden before
            // recreation.
            transaction.show(balanceFragment);
        }
        if (goldFragment == null) {
            goldFragment = new MyRewardBalanceListFragment();
            transaction.add(R.id.fl_content, goldFragment, "goldFragment");
        }

        // Hides the gold fragment whether it is new or restored, so the screen always opens on the
        // balance tab.
        transaction.hide(goldFragment);
        transaction.commit();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        balanceButton = (Button) findViewById(R.id.btn_balance);
        goldButton = (Button) findViewById(R.id.btn_gold);
    }

    private void bindListeners() {
        balanceButton.setOnClickListener(this);
        goldButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A transaction is begun on every click and committed even when the click changes nothing.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        switch (v.getId()) {
            case R.id.btn_balance:
                // A click on the tab that is already selected falls through without changing the
                // buttons or the fragments.
                if (selectedTab == 1) {
                    selectedTab = 0;

                    balanceButton.setBackgroundResource(R.drawable.corner_half_left_orange);
                    goldButton.setBackgroundResource(R.drawable.corner_half_right_white);

                    balanceButton.setTextColor(getResources().getColor(R.color.white));
                    goldButton.setTextColor(getResources().getColor(R.color.color_666666));

                    transaction.show(balanceFragment)
                            .hide(goldFragment);
                }
                break;
            case R.id.btn_gold:
                if (selectedTab == 0) {
                    selectedTab = 1;

                    balanceButton.setBackgroundResource(R.drawable.corner_half_left_white);
                    goldButton.setBackgroundResource(R.drawable.corner_half_right_orange);

                    balanceButton.setTextColor(getResources().getColor(R.color.color_666666));
                    goldButton.setTextColor(getResources().getColor(R.color.white));

                    transaction.show(goldFragment)
                            .hide(balanceFragment);
                }
                break;

            default:
                break;
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Routes to onBackPressed, which here only finishes the activity.
     */
    public void finish(View view){
        onBackPressed();
    }
}
