/*
 * Lazy-loading fragment: loadData runs only after both onActivityCreated and the first
 * setUserVisibleHint(true) have happened, on whichever comes second. Later hint changes, and
 * resume and pause while visible, go to the onVisible, onInvisible and onFirstInvisible hooks,
 * which do nothing unless overridden.
 */
package com.pelmevex.app174478.base;

import android.os.Bundle;

/**
 * 懒加载Fragment
 */
public abstract class LazyFragment extends BaseFragment {
    /**
     * 在显示时 已经创建标志
     */
    private boolean firstResume = true;
    /**
     * 已经加载数据标志
     */
    private boolean loaded;
    /**
     * 第一次可见标志
     */
    protected boolean firstVisible = true;
    /**
     * 第一次隐藏标志
     */
    private boolean firstHidden = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tryLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because the initial visibility is handled by
        // setUserVisibleHint and tryLoad.
        if (firstResume) {
            firstResume = false;
        } else if (getUserVisibleHint()) {
            onVisible();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onInvisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (firstVisible) {
                firstVisible = false;
                tryLoad();
            } else {
                onVisible();
            }
        } else {
            if (firstHidden) {
                firstHidden = false;
                onFirstInvisible();
            } else {
                onInvisible();
            }
        }
    }

    /**
     * The first call only sets loaded and every later call loads. For example, hint true then
     * onActivityCreated: the first call marks, the second calls loadData.
     */
    public synchronized void tryLoad() {
        if (loaded) {
            loadData();
        } else {
            loaded = true;
        }
    }

    /**
     * 抽象数据加载方法
     */
    public abstract void loadData();


    /**
     * 可见时
     */
    public void onVisible() {

    }

    /**
     * 第一次隐藏时
     */
    public void onFirstInvisible() {

    }

    /**
     * 隐藏时
     */
    public void onInvisible() {

    }

}
