/*
 * Binds the hot thread list fragment's refresh layout and list view from its inflated root, and
 * clears both fields again on unbind. Each lookup throws if the id is missing or has another type,
 * and a second unbind throws because the target is already null.
 */
package com.pelmevex.app174478.activity.Forum;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class ForumListHotFragment_ViewBinding<T extends ForumListHotFragment> implements Unbinder {
  protected T target;

  public ForumListHotFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swiperefreshlayout = null;
    target.recyclerView = null;

    this.target = null;
  }
}
