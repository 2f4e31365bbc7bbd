/*
 * Fills HomeHotFragment's two view fields from the inflated layout and clears them again. The
 * constructor looks up each id in source and casts it to the field's type, failing if the view is
 * missing; unbind sets the fields to null and throws if it is called a second time.
 */
package com.pelmevex.app174478.fragment.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class HomeHotFragment_ViewBinding<T extends HomeHotFragment> implements Unbinder {
    protected T target;

    public HomeHotFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swiperefreshlayout = null;
        target.recyclerView = null;
    }
}
