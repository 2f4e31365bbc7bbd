/*
 * Looks up the three required views by id under source and nulls them again on unbind, throwing if
 * unbind runs twice.
 */
package com.pelmevex.app174478.activity.Pai;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

/**
 * Binds rl_finish, recyclerView and swiperefreshlayout of PaiLikeListActivity. ButterKnife.bind in
 * initData must run before initView uses them.
 */
public class PaiLikeListActivity_ViewBinding<T extends PaiLikeListActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if its id is missing under source or its view has another type, so the
   * activity layout must contain all three.
   */
  public PaiLikeListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
    // The field names differ from the ids: recyclerView and swiperefreshlayout come from the
    // _participate_list ids.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_participate_list, "field 'recyclerView'", RecyclerView.class);
    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout_participate_list, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_finish = null;
    target.recyclerView = null;
    target.swiperefreshlayout = null;

    // Clearing target last makes a second unbind hit the throw above.
    this.target = null;
  }
}
