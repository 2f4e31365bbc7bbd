/*
 * Attaches a MyReplyForumListFragment's swipeRefreshLayout and recyclerView to the views with
 * matching ids inside source, and detaches them in unbind. Utils.findRequiredViewAsType fails when
 * a view is missing or of another type.
 */
package com.pelmevex.app174478.activity.My.myforums;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class MyReplyForumListFragment_ViewBinding<T extends MyReplyForumListFragment> implements Unbinder {
  protected T target;

  public MyReplyForumListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swipeRefreshLayout = null;
    target.recyclerView = null;

    this.target = null;
  }
}
