/*
 * Binds a HomeDynamicFragment's recyclerView and swiperefreshlayout fields to required views in
 * the source view, failing if either id is missing or has another type. unbind nulls both fields
 * and the target, so a second call throws IllegalStateException.
 */
package com.pelmevex.app174478.fragment.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class HomeDynamicFragment_ViewBinding<T extends HomeDynamicFragment> implements Unbinder {
  protected T target;

  public HomeDynamicFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.swiperefreshlayout = null;

    this.target = null;
  }
}
