/*
 * ButterKnife binding for PaiNearPersonFragment: the constructor finds the recycler view and
 * swipe-refresh layout in the source view by id and assigns them to the target's fields, failing
 * if either is missing. unbind nulls those fields and throws IllegalStateException when called a
 * second time.
 */
package com.pelmevex.app174478.fragment.pai;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class PaiNearPersonFragment_ViewBinding<T extends PaiNearPersonFragment> implements Unbinder {
  protected T target;

  public PaiNearPersonFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.nearby_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout_nearby, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swiperefreshlayout = null;
  }
}
