/*
 * Links the dialog's recyclerView and swipeRefreshLayout fields to views in the given root,
 * following the ButterKnife generated-binding pattern. findRequiredViewAsType throws if an id is
 * missing or has the wrong type. unbind clears both fields and may run only once.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class RewardListDialog_ViewBinding<T extends RewardListDialog> implements Unbinder {
  protected T target;

  public RewardListDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.swipeRefreshLayout = null;

    // Dropping the target lets the dialog and its views be collected independently of this binder.
    this.target = null;
  }
}
