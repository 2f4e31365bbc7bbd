/*
 * Wraps a row view and remembers each child found by id in a SparseArray, so repeated lookups
 * while binding search the view tree only once.
 */
package com.pelmevex.app174478.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的 ViewHolder，按 id 缓存查找过的子视图。
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 按 id 查找子视图（结果被缓存），找不到时返回 null
     */
    public View findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // Misses are not stored, so an id that is absent is searched again on every call.
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return view;
    }
}
