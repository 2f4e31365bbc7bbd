/*
 * Binds PaiTotalActiveFragment's swiperefreshlayout and recyclerView fields to views in the
 * inflated layout and clears them again on unbind.
 */
package com.pelmevex.app174478.fragment.pai;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class PaiTotalActiveFragment_ViewBinding<T extends PaiTotalActiveFragment> implements Unbinder {

    protected T target;

    /**
     * Each lookup throws if the id is missing or has another view type, so the layout must contain
     * both views.
     */
    public PaiTotalActiveFragment_ViewBinding(T target, View view) {
        this.target = target;

        target.swiperefreshlayout = Utils.findRequiredViewAsType(view, R.id.swiperefreshlayout,
                "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView,
                "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one clears target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.swiperefreshlayout = null;
        target.recyclerView = null;
        this.target = null;
    }
}
