/*
 * Fills the seven @BindView fields of a DiscoveryFragment from a view hierarchy and clears them
 * again on unbind.
 */
package com.pelmevex.app174478.fragment.discover;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.DoubleTapTextView;
import com.facebook.drawee.view.SimpleDraweeView;

public class DiscoveryFragment_ViewBinding<T extends DiscoveryFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup fails with an error naming the field when the id is absent or the view has the
   * wrong type, so every bound view is required in the layout.
   */
  public DiscoveryFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.btn_scan = Utils.findRequiredViewAsType(source, R.id.scan_btn, "field 'btn_scan'", SimpleDraweeView.class);
    target.sdv_icon = Utils.findRequiredViewAsType(source, R.id.sdv_icon, "field 'sdv_icon'", SimpleDraweeView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", DoubleTapTextView.class);
    target.tool_bar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'tool_bar'", Toolbar.class);
    target.rl_search = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rl_search'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // A second call throws because target is cleared at the end of the first one.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Once this runs, the fragment's view fields are null, and any later code that touches them
    // will throw NullPointerException.
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.btn_scan = null;
    target.sdv_icon = null;
    target.tv_title = null;
    target.tool_bar = null;
    target.rl_search = null;

    this.target = null;
  }
}
