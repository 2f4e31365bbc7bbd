/*
 * Copies the swipe refresh layout and recycler view found in a source view into a fragment's
 * fields, and clears them on unbind. findRequiredViewAsType fails if either id is missing from the
 * source view. unbind drops the target before clearing the fields, so a second call throws.
 */
package com.pelmevex.app174478.fragment.my;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class MeLikeFragment_ViewBinding<T extends MeLikeFragment> implements Unbinder {
  protected T target;

  public MeLikeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
