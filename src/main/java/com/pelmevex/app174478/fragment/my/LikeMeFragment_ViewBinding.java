/*
 * Butter Knife binding for LikeMeFragment. The constructor fills swipeRefreshLayout and
 * recyclerView from the inflated view by id and fails if either is missing or of the wrong type.
 * unbind nulls both fields and then target, so a second unbind throws IllegalStateException.
 */
package com.pelmevex.app174478.fragment.my;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class LikeMeFragment_ViewBinding<T extends LikeMeFragment> implements Unbinder {
  protected T target;

  public LikeMeFragment_ViewBinding(T target, View source) {
    this.target = target;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      target.swipeRefreshLayout = null;
      target.recyclerView = null;
      this.target = null;
    }
  }
}
