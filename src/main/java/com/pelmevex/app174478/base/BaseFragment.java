/*
 * Gives each fragment a common view setup. onAttach stores the host context under several field
 * names. onCreateView inflates the subclass layout and stacks it under a new status layer inside a
 * fresh FrameLayout. onViewCreated then runs the subclass hooks for that view. showUserIcon is an
 * optional helper for tabs that sit inside the main tab activity and have an sdv_icon view.
 */
package com.pelmevex.app174478.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelmevex.app174478.MainTabActivity;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.LoadingLayout;

import butterknife.ButterKnife;

/**
 * Fragment 基类：按 getLayoutId()（或 getLayoutResId()）加载布局，在其上覆盖一个加载状态层，
 * 绑定 ButterKnife 视图后调用初始化方法。每次创建视图时初始化一次。
 * <p>
 * 子类只需重写一个初始化方法（init、initView、initData、onInit、lazyLoad、registerBus
 * 或 initEventBus），它们在视图创建后依次被调用。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 宿主 Activity 的上下文（onAttach 时设置）
     */
    protected Context context;
    protected Context mContext;
    protected Context hostContext;
    protected Activity activity;

    /**
     * 覆盖在页面上的加载/失败/空数据状态层。几个名字指向同一个对象。
     */
    public LoadingLayout loadingView;
    public LoadingLayout statusView;
    public LoadingLayout stateView;
    public LoadingLayout stateLayout;
    public LoadingLayout statusLayout;
    public LoadingLayout loadingLayout;
    public LoadingLayout progressDialog;

    private View contentView;
    private boolean viewInitialized;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.mContext = context;
        this.hostContext = context;
        // getActivity() is read after super.onAttach, when the fragment is already attached to its
        // host.
        this.activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            // A subclass may override either method. getLayoutResId is only asked when getLayoutId
            // gives 0.
            layoutId = getLayoutResId();
        }
        contentView = inflater.inflate(layoutId, container, false);
        // Cleared for every new view, so the hooks run again for a view that is rebuilt later.
        viewInitialized = false;

        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(contentView);
        LoadingLayout layout = new LoadingLayout(inflater.getContext());
        // Added after the content, so the status layer is drawn above the page layout and fills
        // the same frame.
        root.addView(layout);
        loadingView = layout;
        statusView = layout;
        stateView = layout;
        stateLayout = layout;
        statusLayout = layout;
        loadingLayout = layout;
        progressDialog = layout;

        // Binds against the inner layout, so ButterKnife fields resolve inside the subclass layout
        // and never in the status layer. The FrameLayout is what becomes the fragment's view.
        ButterKnife.bind(this, contentView);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hooks run here, after the whole view tree, status layer included, exists and the
        // ButterKnife fields are set.
        initFragment();
    }

    /**
     * 调用初始化方法；对当前视图只执行一次，视图未创建时不执行
     */
    public void initFragment() {
        if (viewInitialized || contentView == null) {
            return;
        }
        // Set before the hooks run, so a call to initFragment from inside a hook returns at once
        // instead of starting them again.
        viewInitialized = true;
        init();
        initView();
        initData();
        onInit();
        lazyLoad();
        registerBus();
        initEventBus();
    }

    /**
     * 页面布局（不含状态层）
     */
    public View getContentView() {
        return contentView;
    }

    /**
     * Returns the inner page layout, the same object as getContentView, and not the FrameLayout
     * that getView returns.
     */
    public View rootView() {
        return contentView;
    }

    /**
     * 布局资源 id
     */
    public int getLayoutId() {
        return 0;
    }

    /**
     * 布局资源 id（getLayoutId() 返回 0 时使用）
     */
    public int getLayoutResId() {
        return 0;
    }

    protected void init() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void onInit() {
    }

    protected void lazyLoad() {
    }

    protected void registerBus() {
    }

    protected void initEventBus() {
    }

    /**
     * 主页各标签标题栏的用户头像（sdv_icon），与发现页一样：登录后显示头像，未登录显示登录图标；点击打开侧边栏
     */
    protected void showUserIcon() {
        SimpleDraweeView icon = contentView == null ? null : (SimpleDraweeView) contentView.findViewById(R.id.sdv_icon);
        // Does nothing unless the layout has sdv_icon and the host is MainTabActivity, because the
        // click handler casts the host in order to open its drawer.
        if (icon == null || !(getActivity() instanceof MainTabActivity)) {
            return;
        }
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainTabActivity) getActivity()).openDrawer();
            }
        });
        if (MyApplication.getInstance().isLogin()) {
            icon.setImageURI(Uri.parse(MyApplication.getInstance().getUserDataEntity().getFaceurl() + ""));
            // Clears the tint that the logged-out branch sets, so an avatar shown after login is
            // not drawn tinted.
            icon.setColorFilter(null);
        } else {
            icon.setColorFilter(ContextCompat.getColor(context, R.color.color_top_icon_tint));
            // Fresco's res scheme: the package name plus the drawable's resource id form the URI
            // of a local resource.
            icon.setImageURI(Uri.parse("res://" + getActivity().getPackageName() + "/" + R.mipmap.ic_login_custom_logo));
        }
    }
}
