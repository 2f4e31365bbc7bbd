package com.pelmevex.app174478.base;

/**
 * 懒加载
 */
public abstract class LazyDataFragment extends LazyFragment {


    /**
     * 刷新数据
     */
    public abstract void refreshData();

    /**
     * 加载初始化数据
     */
    public abstract void loadInitialData();

}
