/*
 * Butter Knife binding for the fragment: the constructor looks up its RecyclerView and
 * SwipeRefreshLayout in the inflated view, and unbind sets both fields to null.
 */
package com.pelmevex.app174478.fragment.pai;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class PaiFriendGoddessFragment_ViewBinding<T extends PaiFriendGoddessFragment> implements Unbinder {
    protected T target;

    public PaiFriendGoddessFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if either id is missing or belongs to a different view type; the quoted name
        // appears in the error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of unbind, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.swipeRefreshLayout = null;

        this.target = null;
    }
}
