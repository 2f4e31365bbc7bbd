/*
 * Fills the RecyclerView and SwipeRefreshLayout fields of MyPublishForumListFragment from a source
 * view by id, and throws if either view is missing or has another type. unbind nulls both fields
 * and the target, and a second call throws IllegalStateException.
 */
package com.pelmevex.app174478.activity.My.myforums;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class MyPublishForumListFragment_ViewBinding<T extends MyPublishForumListFragment> implements Unbinder {
    protected T target;

    public MyPublishForumListFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.swipeRefreshLayout = null;
        target.recyclerView = null;

        this.target = null;
    }
}
