/*
 * Binds the fragment's RecyclerView field to the required view with id recyclerView. unbind nulls
 * that field and the target, so a second unbind throws IllegalStateException.
 */
package com.pelmevex.app174478.fragment.pai;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class PaiFriendDynamicFragment_ViewBinding<T extends PaiFriendDynamicFragment> implements Unbinder {
  protected T target;

  public PaiFriendDynamicFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
