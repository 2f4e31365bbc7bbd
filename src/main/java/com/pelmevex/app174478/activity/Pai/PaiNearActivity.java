/*
 * Hosts two pager tabs for nearby content, with a toolbar filter icon and clear-location icon that
 * apply only to the first tab. The filter dialog posts the chosen sex, age and range positions on
 * the application bus as a PaiNearbyDiaogEntity and leaves the tab pages to act on it. Clearing
 * location goes through a confirm dialog, a spinner, SocialApi.deleteLbsInfo and a 500 ms delay;
 * on success it turns location off in AppSettings and closes the activity. Users who are not
 * logged in are sent straight back out.
 */
package com.pelmevex.app174478.activity.Pai;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Pai.adapter.NearPagerAdapter;
import com.pelmevex.app174478.api.SocialApi;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.chat.NearbyEntity;
import com.pelmevex.app174478.entity.pai.PaiNearbyDiaogEntity;
import com.pelmevex.app174478.event.EventModel;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.util.DrawableTintUtils;
import com.pelmevex.app174478.wedgit.TitleDialog;
import com.pelmevex.app174478.wedgit.dialog.NearbyDialog;
import com.squareup.okhttp.Request;

/**
 * 附近的
 */
public class PaiNearActivity extends BaseActivity implements View.OnClickListener {

    private final String[] tabTitles = {"附近的人", "附近动态"};

    private ViewPager viewPager;

    private TabLayout tabLayout;

    private Toolbar toolbar;

    private Unbinder unbinder;

    private NearPagerAdapter pagerAdapter;

    private ImageView clearAddressIcon;

    private ImageView filterIcon;

    private TitleDialog clearDialog;

    private NearbyDialog nearbyDialog;

    private SocialApi<NearbyEntity> nearbyRequest;

    private ProgressDialog progressDialog;

    private long requestStartTime;

    /**
     * Read from the show_dynamic extra; when true the pager opens on the second tab.
     */
    private boolean showDynamic = false;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pai_near);
        // Binding happens before the login check so unbinder is set even when the activity
        // finishes right away, because onDestroy calls unbind unconditionally.
        unbinder = ButterKnife.bind(this);

        // When not logged in, the activity closes before any view is set up or any listener is
        // attached.
        if (!MyApplication.getInstance().isLogin()) {
            finish();
            return;
        }

        showDynamic = getIntent().getBooleanExtra("show_dynamic", false);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        filterIcon = (ImageView) findViewById(R.id.iv_filter);
        clearAddressIcon = (ImageView) findViewById(R.id.iv_clear_address);

        toolbar.setContentInsetsAbsolute(0, 0);

        setSlidrCanBack();

        initView();

        filterIcon.setOnClickListener(this);
        clearAddressIcon.setOnClickListener(this);
    }

    private void initView() {
        // With a limit of 2 and two pages, neither fragment is destroyed while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new NearPagerAdapter(getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The filter and clear-location icons act only on the first tab, so on the other
                // tab they become invisible while keeping their space.
                if (position == 0) {
                    filterIcon.setVisibility(View.VISIBLE);
                    clearAddressIcon.setVisibility(View.VISIBLE);
                } else {
                    filterIcon.setVisibility(View.INVISIBLE);
                    clearAddressIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Jumping to the second page also fires onPageSelected above, which hides the two icons.
        if (showDynamic) {
            viewPager.setCurrentItem(1);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear_address:
                // The icon stays tinted while the dialog is open; the dismiss listener below
                // restores the unselected image however the dialog closes.
                clearAddressIcon.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_clear_address_choose), ContextCompat.getColor(context, R.color.color_vice)));

                // The dialog is created once and reused, and its button and dismiss listeners are
                // set again on each tap.
                if (null == clearDialog) {
                    clearDialog = new TitleDialog(context);
                }
                clearDialog.showWithTitle("清除位置信息并退出", "清除位置信息后，别人将不能查看到你", "确定", "取消");
                clearDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearDialog.dismiss();
                        // Dismissing first resets the icon before the clear request starts.
                        clearLocation();
                    }
                });

                clearDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearDialog.dismiss();
                    }
                });

                clearDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        clearAddressIcon.setImageResource(R.mipmap.icon_clear_address_unchoose);
                    }
                });

                break;
            case R.id.iv_filter:

                // Same lazy creation and tint-until-dismiss pattern as the clear dialog.
                if (null == nearbyDialog) {
                    nearbyDialog = new NearbyDialog(context);
                }

                filterIcon.setImageDrawable(DrawableTintUtils.tintDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_filter_choose), ContextCompat.getColor(context, R.color.color_vice)));
                nearbyDialog.setOnChooseListener(new NearbyDialog.OnChooseListener() {
                    @Override
                    public void onChoose(int chooseSexPosition, int chooseAgePosition, int chooseRangePosition) {
                        // Only the three chosen positions are posted, so whatever listens on the
                        // bus applies the filter.
                        MyApplication.getBus().post(new PaiNearbyDiaogEntity(chooseSexPosition, chooseAgePosition, chooseRangePosition));
                    }
                });
                nearbyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        filterIcon.setImageResource(R.mipmap.icon_filter_unchoose);
                    }
                });

                nearbyDialog.show();
                break;
        }
    }

    /**
     * The API object and the spinner are created on first use and reused on later attempts.
     */
    private void clearLocation() {
        if (null == nearbyRequest) {
            nearbyRequest = new SocialApi<>();
        }

        if (null == progressDialog) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("正在加载中...");
        }

        progressDialog.show();
        requestStartTime = System.currentTimeMillis();

        nearbyRequest.deleteLbsInfo( new DefaultResultCallback<NearbyEntity>() {

            @Override
            public void onResponse(final NearbyEntity response) {
                handleResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(context, "清除地理位置失败，请重试", Toast.LENGTH_SHORT).show();
            }

            public void handleResponse(final NearbyEntity entity) {
                super.onResponse(entity);
                long stopTime = System.currentTimeMillis();
                long useTime = stopTime - requestStartTime;
                // Success is announced on the bus with an EventModel right away, before the
                // delayed result handling.
                if (entity.getRet() == 0) {
                    MyApplication.getBus().post(new EventModel());
                }
                // The result is handled 500 ms later, which keeps the spinner up for that long
                // even after a fast response.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onClearLocationResult(entity);
                    }
                }, 500);
            }
        });

    }

    private void onClearLocationResult(NearbyEntity entity) {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // On success, location is switched off in AppSettings and the activity closes; otherwise
        // the spinner is gone and a failure toast invites another try.
        if (entity.getRet() == 0) {
            Toast.makeText(context, "清除地理位置成功", Toast.LENGTH_SHORT).show();
            AppSettings.getInstance().setLocationEnabled(false);
            onBackPressed();
        } else {
            Toast.makeText(context, "清除地理位置失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing are dismissed before the activity goes away, and then the view
        // bindings are released.
        if(null != nearbyDialog && nearbyDialog.isShowing()){
            nearbyDialog.dismiss();
        }

        if(null != clearDialog && clearDialog.isShowing()){
            clearDialog.dismiss();
        }

        unbinder.unbind();
        super.onDestroy();
    }

    /**
     * Closes the activity; the view argument is not used.
     */
    public void finish(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
