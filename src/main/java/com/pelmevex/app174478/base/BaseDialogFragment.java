/*
 * Base dialog fragment. onCreateDialog supplies a dialog with DialogTheme. onCreateView inflates
 * getLayoutId into a FrameLayout beneath a LoadingLayout, binds ButterKnife, then calls initViews,
 * initData and initListeners. onStart passes the dialog to setupDialog before the framework shows
 * it.
 */
package com.pelmevex.app174478.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.LoadingLayout;

public abstract class BaseDialogFragment extends DialogFragment {

    private LoadingLayout loadingView;


    /**
     * Null until onCreateView has run.
     */
    protected LoadingLayout getLoadingView() {
        return loadingView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.DialogTheme);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FrameLayout layout = null;
        // Any exception is printed and swallowed; if inflation itself fails, layout is still null,
        // so the method returns null and the dialog gets no content view.
        try {
            View layoutView = LayoutInflater.from(getContext())
                    .inflate(getLayoutId(), null, false);
            loadingView = new LoadingLayout(getContext());
            layout = new FrameLayout(getContext());
            layout.addView(layoutView);
            // Added last so the loading overlay draws above the inflated layout.
            layout.addView(loadingView);
            ButterKnife.bind(this, layoutView);
            initViews();
            initData();
            initListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layout;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        // Runs before super.onStart, which shows the dialog, so window changes made in setupDialog
        // are in place before it appears.
        setupDialog(getDialog());
        super.onStart();
    }

    protected abstract void setupDialog(Dialog dialog);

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
