/*
 * Binds the background screen's list and toolbar into PersonBgActivity and sends taps on rl_finish
 * to its onClick. unbind sets those fields to null and removes the listener.
 */
package com.pelmevex.app174478.activity.My;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class PersonBgActivity_ViewBinding<T extends PersonBgActivity> implements Unbinder {
  protected T target;
  /**
   * The finish row has no field on the activity, so it is held here only so unbind can clear its
   * listener.
   */
  private View finishView;
  public PersonBgActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    finishView = Utils.findRequiredView(source, R.id.rl_finish, "method 'onClick'");
    finishView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.toolbar = null;
    finishView.setOnClickListener(null);
    finishView = null;

    this.target = null;
  }
}
