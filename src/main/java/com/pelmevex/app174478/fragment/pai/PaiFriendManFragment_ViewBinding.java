/*
 * Butter Knife binding that assigns the fragment's recyclerView and swipeRefreshLayout from the
 * inflated view by id, failing if either is missing or of the wrong type.
 */
package com.pelmevex.app174478.fragment.pai;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class PaiFriendManFragment_ViewBinding<T extends PaiFriendManFragment> implements Unbinder {
  protected T target;

  public PaiFriendManFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Binding may be cleared only once; a second unbind throws. After it, both fragment fields are
    // null again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
