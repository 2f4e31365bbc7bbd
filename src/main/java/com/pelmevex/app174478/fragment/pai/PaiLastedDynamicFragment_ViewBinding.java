/*
 * Binds the fragment's RecyclerView field from its layout and clears it again on unbind.
 */
package com.pelmevex.app174478.fragment.pai;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class PaiLastedDynamicFragment_ViewBinding<T extends PaiLastedDynamicFragment> implements Unbinder {
  protected T target;

  public PaiLastedDynamicFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws, naming the field, if the view is missing or not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target is nulled below, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
