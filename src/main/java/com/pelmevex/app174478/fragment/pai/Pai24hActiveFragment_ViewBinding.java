/*
 * Connects the fragment's swiperefreshlayout and recyclerView fields to views in the inflated
 * layout, and nulls them again on unbind. findRequiredViewAsType throws if either id is missing or
 * holds a different view type, so the layout must contain both.
 */
package com.pelmevex.app174478.fragment.pai;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class Pai24hActiveFragment_ViewBinding<T extends Pai24hActiveFragment> implements Unbinder {
    protected T target;

    public Pai24hActiveFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.swiperefreshlayout = null;
        target.recyclerView = null;

        this.target = null;
    }
}
