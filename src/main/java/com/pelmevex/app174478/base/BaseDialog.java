/*
 * Base for full-screen dialogs. The constructor inflates getLayoutId, binds ButterKnife fields and
 * runs initViews, initData and initListeners in that order. onStart stretches the window to the
 * screen size, clears its background, dims what is behind it by 0.65 and sets its window
 * animation.
 */
package com.pelmevex.app174478.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.util.ResourceUtil;

/**
 * 基础Dialog
 */
public abstract class BaseDialog extends Dialog {

    Context context;


    public BaseDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        // Runs inside the constructor, so the abstract hooks execute before the subclass's own
        // field initializers; those fields still hold default values there.
        setupViews();

    }


    public void setupViews() {
        View layoutView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null,
                false);
        setContentView(layoutView);
        ButterKnife.bind(this, layoutView);
        initViews();
        initData();
        initListeners();

    }


    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setLayout(ResourceUtil.getScreenWidth(getContext()),
                ResourceUtil.getScreenHeight(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        // Dims the content behind the dialog to 65 percent; the size and background above are
        // reapplied on every start.
        wlp.dimAmount = 0.65f;
        getWindow().setAttributes(wlp);
        getWindow().setWindowAnimations(R.style.new_gift_dialog_anim);
    }

    /**
     * 获取资源layout Id
     *
     * @return layout id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化成员View
     */
    protected abstract void initViews();

    /**
     * 初始化Class数据
     */
    protected abstract void initData();

    /**
     * 初始化成员函数监听
     */
    protected abstract void initListeners();


}
