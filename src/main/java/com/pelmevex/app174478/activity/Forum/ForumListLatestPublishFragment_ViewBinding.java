/*
 * Assigns ForumListLatestPublishFragment's two view fields from views found by id in source,
 * failing when either view is missing; unbind sets both fields back to null and drops the target.
 */
package com.pelmevex.app174478.activity.Forum;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class ForumListLatestPublishFragment_ViewBinding<T extends ForumListLatestPublishFragment> implements Unbinder {
  protected T target;

  public ForumListLatestPublishFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swiperefreshlayout = null;
    target.recyclerView = null;

    this.target = null;
  }
}
