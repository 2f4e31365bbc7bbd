/*
 * Switches between two fragments that share the fl_content container, using a two-button toggle.
 * The int extra asset_type picks the starting tab, 1 for the gold list and any other value for
 * balance. When the app's base settings have open_pay equal to 0, the toggle and divider are
 * hidden and only the list fragment is added. Fragments are looked up by tag before being added,
 * so after a recreation they are reused. Tab changes restyle both buttons and swap visibility
 * through show and hide transactions.
 */
package com.pelmevex.app174478.activity.My.wallet;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.entity.gold.ResultGoldLevelEntity;
import com.pelmevex.app174478.entity.home.BaseSettingEntity;
import com.pelmevex.app174478.fragment.my.MyAssetBalanceFragment;
import com.pelmevex.app174478.fragment.my.MyAssetBalanceListFragment;

public class MyAssetDetailActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private Button goldButton;
    private Button balanceButton;
    private LinearLayout topLayout;
    /**
     * Only ever 0 for the balance tab or 1 for the gold tab.
     */
    private int selectedTab;
    private MyAssetBalanceFragment balanceFragment;
    private MyAssetBalanceListFragment goldFragment;
    private BaseSettingEntity.DataEntity baseSetting;
    private View lineView;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must come before setContentView; this screen loads no data of its own.
        setIsShowLoadingView(false);
        setContentView(R.layout.activity_my_asset_detail);
        setSlidrCanBack();
        findViews();
        toolbar.setContentInsetsAbsolute(0, 0);

        if (getIntent() != null) {
            // Any other value maps to 0; for example asset_type 2 opens the balance tab.
            selectedTab = getIntent().getIntExtra("asset_type", 0) == 1 ? 1 : 0;
        }

        bindListeners();
        initTabs();
    }

    private void initTabs() {
        // Only tab 1 needs restyling here; tab 0 keeps the styling the layout gives it.
        if (selectedTab == 1) {
            balanceButton.setBackgroundResource(R.drawable.corner_half_left_white);
            goldButton.setBackgroundResource(R.drawable.corner_half_right_orange);
            balanceButton.setTextColor(getResources().getColor(R.color.color_666666));
            goldButton.setTextColor(getResources().getColor(R.color.white));
        }

        baseSetting = MyApplication.getInstance().getBaseSettingEntity();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Fragments the system restored after a recreation are reused instead of added again.
        balanceFragment = (MyAssetBalanceFragment) manager.findFragmentByTag("balanceFragment");
        goldFragment = (MyAssetBalanceListFragment) manager.findFragmentByTag("goldFragment");
        // A null setting falls through to the two-tab branch.
        if (baseSetting != null && baseSetting.getOpen_pay() == 0) {
            topLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            // The balance fragment is not created in this branch.
            if (goldFragment == null) {
                goldFragment = new MyAssetBalanceListFragment();
                transaction.add(R.id.fl_content, goldFragment, "goldFragment");
            }
        } else {
            if (balanceFragment == null) {
                balanceFragment = new MyAssetBalanceFragment();
                transaction.add(R.id.fl_content, balanceFragment, "balanceFragment");
            }
            if (goldFragment == null) {
                goldFragment = new MyAssetBalanceListFragment();
                transaction.add(R.id.fl_content, goldFragment, "goldFragment");
            }
            // Both fragments stay added and are only shown or hidden, so each keeps its state
            // across tab switches.
            if (selectedTab == 0) {
                transaction.show(balanceFragment).hide(goldFragment);
            } else {
                transaction.show(goldFragment).hide(balanceFragment);
            }
        }
        // Committed in every branch, even when both fragments were restored and nothing was added.
        transaction.commit();

        ResultGoldLevelEntity.GoldLevelEntity goldLevelEntity = MyApplication.getInstance().getGoldLevelEntity();
        if (goldLevelEntity != null && !TextUtils.isEmpty(goldLevelEntity.getGold_name())) {
            // When a gold name is set, a fixed suffix is appended to it for the gold button's
            // label.
            goldButton.setText(goldLevelEntity.getGold_name().concat("明细"));
        }
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        balanceButton = (Button) findViewById(R.id.btn_balance);
        goldButton = (Button) findViewById(R.id.btn_gold);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        lineView = findViewById(R.id.line);
    }

    private void bindListeners() {
        balanceButton.setOnClickListener(this);
        goldButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A transaction begins on every click; if the tapped tab is already selected it commits
        // with no operations.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        switch (v.getId()) {
            case R.id.btn_balance:
                // Restyles and swaps only when the tab actually changes.
                if (selectedTab == 1) {

                    selectedTab = 0;
                    balanceButton.setBackgroundResource(R.drawable.corner_half_left_orange);
                    goldButton.setBackgroundResource(R.drawable.corner_half_right_white);
                    balanceButton.setTextColor(getResources().getColor(R.color.white));
                    goldButton.setTextColor(getResources().getColor(R.color.color_666666));
                    transaction.show(balanceFragment).hide(goldFragment);
                }
                break;
            case R.id.btn_gold:
                if (selectedTab == 0) {
                    selectedTab = 1;
                    balanceButton.setBackgroundResource(R.drawable.corner_half_left_white);
                    goldButton.setBackgroundResource(R.drawable.corner_half_right_orange);
                    balanceButton.setTextColor(getResources().getColor(R.color.color_666666));
                    goldButton.setTextColor(getResources().getColor(R.color.white));
                    transaction.show(goldFragment).hide(balanceFragment);
                }
                break;
        }
        transaction.commit();
    }

    /**
     * Closes the screen from a view click.
     */
    public void finish(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
