/*
 * Base activity for the app's screens. onCreate runs the subclass's setupBeforeCreate hook before
 * the framework call, then measures the status bar and hands off to initData. setContentView
 * stacks a LoadingLayout above the inflated content unless that is turned off beforehand. The
 * resume, pause, stop and destroy callbacks keep three things in step: the application's
 * current-activity reference, the analytics sessions and a foreground/background status reported
 * to the server. Helper methods apply the theme, edge-swipe back, transparent system bars, a
 * shared toolbar look and fragment replacement.
 */
package com.pelmevex.app174478.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.api.AccountApi;
import com.pelmevex.app174478.callback.DefaultResultCallback;
import com.pelmevex.app174478.entity.login.UserStatusEntity;
import com.pelmevex.app174478.util.StatusBarUtil;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.AppSettings;
import com.pelmevex.app174478.wedgit.LoadingLayout;
import com.pelmevex.app174478.wedgit.animation.ActivitySlideTransition;
import com.easemob.util.EasyUtils;
import com.r0adkll.slidr.model.SlidrPosition;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhy.autolayout.AutoLayoutActivity;

public abstract class BaseActivity extends AutoLayoutActivity {
    /**
     * 当前Activity 上下文引用
     */
    protected Context context = this;
    /**
     * Set in onCreate from getApplicationContext, so the application object must be a
     * MyApplication or the cast throws ClassCastException.
     */
    protected MyApplication mApplication;
    /**
     * 加载布局
     */
    protected LoadingLayout loadingView;
    /**
     * Passed to Slidr as the primary color; setActivityTheme assigns it only for theme type 0,
     * otherwise it stays 0.
     */
    protected int primaryColor;
    /**
     * Not assigned in this class, so it is 0 unless a subclass sets it before setSlidrCanBack
     * runs.
     */
    protected int secondaryColor;
    /**
     * Read in onCreate right after setupBeforeCreate, so setBarStatus(false) only takes effect
     * when called from that hook; statusBarHeight then stays 0.
     */
    private boolean barStatus = true;
    private int statusBarHeight = 0;
    /**
     * Read by setContentView, so setIsShowLoadingView must be called before the layout is set to
     * skip the overlay.
     */
    private boolean showLoadingView = true;
    /**
     * Created on the first status update and reused for every later one.
     */
    private AccountApi<UserStatusEntity> statusRequester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so a subclass can call setActivityTheme while the theme can
        // still change, and setBarStatus before barStatus is read.
        setupBeforeCreate();
        super.onCreate(savedInstanceState);
        if (barStatus) {
            // Measured before initData, so the height is ready if initData calls setContentView,
            // which passes it to the LoadingLayout.
            statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        }
        mApplication = (MyApplication) getApplicationContext();
        context = this;
        initData(savedInstanceState);
        // Reports an app start to the Umeng push agent on every activity creation, not only the
        // first.
        PushAgent.getInstance(context).onAppStart();
    }

    public void setIsShowLoadingView(boolean showLoadingView) {
        this.showLoadingView = showLoadingView;
    }

    /**
     * 在setContentView中添加加载布局
     *
     * @param layoutResID res布局Id
     */
    @Override
    public void setContentView(int layoutResID) {
        // The loading layout is created only once and kept in loadingView for subclasses.
        if (showLoadingView) {
            if (loadingView == null) {
                loadingView = new LoadingLayout(context, statusBarHeight);
            }
            // The overlay is added after the layout is inflated, making it the last child of the
            // content frame so it draws on top.
            super.setContentView(layoutResID);
            ((FrameLayout) findViewById(android.R.id.content)).addView(loadingView);
        } else {
            super.setContentView(layoutResID);
        }

    }


    /**
     * Class初始化
     *
     * @param savedInstanceState savedInstanceState
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 在Oncreate之前调用
     */
    protected abstract void setupBeforeCreate();

    /**
     * 进入切换动画
     */
    public void setEnterSwichLayout() {
        try {
            // A failure of the slide animation is only printed, so the caller carries on.
            ActivitySlideTransition.slideInFromRight(this,
                    false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 退出动画
     */
    public void setExitSwichLayout() {
        try {
            ActivitySlideTransition.slideInFromLeft(this, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Finishes directly instead of calling super, then plays the exit slide; any exception
            // from either step is printed and swallowed.
            finish();
            setExitSwichLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the application's current one each time it comes to the
        // front; onPause and onDestroy undo this through clearCurrentActivity.
        mApplication.setCurrentActivity(this);
        MobclickAgent.onResume(this);
        // Reports status 1 on every resume. onStop reports 0 only when the whole app has left the
        // foreground, so moving between the app's own activities sends no 0.
        updateUserStatus(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearCurrentActivity();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!EasyUtils.isAppRunningForeground(context)) {
            updateUserStatus(0);
        }
    }

    /**
     * Both calls share one lazily created requester; the callback runs the default handling and
     * then only logs which status was confirmed.
     */
    private void updateUserStatus(final int status) {
        if (null == statusRequester) statusRequester = new AccountApi<>();
        statusRequester.checkUserStatus(status, new DefaultResultCallback<UserStatusEntity>() {
            @Override
            public void onResponse(UserStatusEntity response) {
                super.onResponse(response);
                if (status == 0) LogUtil.info("BaseActivity", "后台了");
                else LogUtil.info("BaseActivity", "前台了");
            }
        });
    }

    @Override
    protected void onDestroy() {
        clearCurrentActivity();
        ActivitySlideTransition.clearActivity();
        super.onDestroy();
    }

    private void clearCurrentActivity() {
        // Clears the shared reference only while it still points at this activity, so an activity
        // that has since registered itself is not overwritten with null.
        if (this.equals(mApplication.getCurrentActivity())) {
            mApplication.setCurrentActivity(null);
        }
    }

    /**
     * 设置主题
     */
    public void setActivityTheme() {
        // Only theme type 0 is handled; any other value keeps the current theme and leaves
        // primaryColor at 0. setTheme has to run before views are inflated, so call this from
        // setupBeforeCreate.
        switch (AppSettings.getInstance().getThemeType()) {
            case 0:
                setTheme(R.style.AppTheme);
                primaryColor = ContextCompat.getColor(this, R.color.color_traneeeeee);
                break;
            default:
                break;
        }
    }

    /**
     * 拖拽返回
     */
    public void setSlidrCanBack() {
        // Lets the user drag from the left edge to finish the activity, with a black scrim whose
        // alpha fades from 0.8 to 0, using a distance threshold of 0.33 and a velocity threshold
        // of 1000.
        com.r0adkll.slidr.Slidr.attach(this, new com.r0adkll.slidr.model.SlidrConfig.Builder()
                .primaryColor(primaryColor)
                .secondaryColor(secondaryColor)
                .position(SlidrPosition.LEFT)
                .sensitivity(1f)
                .scrimColor(0xff000000)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0f)
                .velocityThreshold(1000f)
                .distanceThreshold(0.33f)
                .edge(true)
                .touchSize(150f)
                .build());
    }

    public void setSlidrCanBackTransparent() {
        // Same configuration as setSlidrCanBack except a distance threshold of 0.25, so a shorter
        // drag closes the activity.
        com.r0adkll.slidr.Slidr.attach(this, new com.r0adkll.slidr.model.SlidrConfig.Builder()
                .primaryColor(primaryColor)
                .secondaryColor(secondaryColor)
                .position(SlidrPosition.LEFT)
                .sensitivity(1f)
                .scrimColor(0xff000000)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0f)
                .velocityThreshold(1000f)
                .distanceThreshold(0.25f)
                .edge(true)
                .touchSize(150f)
                .build());
    }

    public void setStatusBarColor() {
        // Window.setStatusBarColor and setNavigationBarColor exist only from Lollipop on; on older
        // releases the bars are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The translucent flags are cleared first because while they are set the bar colors
            // below would not apply.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // 设置StatusBar透明
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Drawing bar backgrounds is needed for the transparent colors below to take effect.
            // With the layout flags above, content extends under both bars, so screens must leave
            // room for them themselves.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    public void setBarStatus(boolean flag) {
        barStatus = flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request code 65535 the overlay permission is checked. On API 23+ with the
            // permission granted, the application gets dealwith_ret(2006). Otherwise, including
            // every release below 23 where canDrawOverlays is never called, a toast says the
            // permission is off.
            case 65535:
                LogUtil.info("BaseActivity", "requestCode===>" + requestCode);
                if (Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(this)) {
                    MyApplication.getInstance().dealwith_ret(2006);
                } else {
                    Toast.makeText(this, "悬浮框权限未开启", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    protected void setupToolbar(Toolbar mToolbar, String title) {
        // Both toolbar children are optional: each is shown and filled in only if the toolbar's
        // layout contains it.
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_f2f2f2));
        mToolbar.setContentInsetsAbsolute(0, 0);
        TextView mTitleTextView = (TextView) mToolbar.findViewById(R.id.tv_toolbar_title);
        if (mTitleTextView != null) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(title);
        }
        View mNavButtonView = mToolbar.findViewById(R.id.rl_finish);
        if (mNavButtonView != null) {
            mNavButtonView.setVisibility(View.VISIBLE);
            mNavButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routes through onBackPressed so the toolbar button gets the same finish and
                    // exit slide as the back key.
                    onBackPressed();
                }
            });
        }
    }

    public void loadRootFragment(int containerId, BaseFragment fragment) {
        // Replaces whatever fragment is in containerId; commit throws IllegalStateException if
        // called after the activity has saved its state.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(containerId, fragment);
        fragmentTransaction.commit();
    }
}
