/*
 * Binds the draft screen's views into MyDraftActivity's fields and routes taps on the finish and
 * clean rows to its onClick. The two clickable views are also kept in private fields, so unbind
 * can remove their listeners after setting the activity's fields to null.
 */
package com.pelmevex.app174478.activity.My;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class MyDraftActivity_ViewBinding<T extends MyDraftActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the click listeners from these views.
   */
  private View rlFinishView;
  private View rlCleanView;

  public MyDraftActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_finish, "field 'rl_finish' and method 'onClick'");
    target.rl_finish = Utils.castView(view, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
    rlFinishView = view;
    // DebouncingOnClickListener drops rapid repeated taps, so a double tap does not call onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_clean, "field 'rl_clean' and method 'onClick'");
    target.rl_clean = Utils.castView(view, R.id.rl_clean, "field 'rl_clean'", RelativeLayout.class);
    rlCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each required lookup throws if the id is absent or the view has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_finish = null;
    target.rl_clean = null;
    target.mRecyclerView = null;
    target.swiperefreshlayout = null;
    target.toolbar = null;

    // Clearing the listeners stops these views from calling into the activity after unbind.
    rlFinishView.setOnClickListener(null);
    rlFinishView = null;
    rlCleanView.setOnClickListener(null);
    rlCleanView = null;

    this.target = null;
  }
}
