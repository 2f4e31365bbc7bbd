/*
 * Binds ViewHistoryActivity's four view fields from a root view by resource id and nulls them on
 * unbind. Each lookup must find a view of the declared type or it throws. Because target is
 * cleared at the end of unbind, a second call throws IllegalStateException.
 */
package com.pelmevex.app174478.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class ViewHistoryActivity_ViewBinding<T extends ViewHistoryActivity> implements Unbinder {
  protected T target;

  public ViewHistoryActivity_ViewBinding(T target, View source) {
    this.target = target;
    // Results are assigned without casts, relying on the generic return type of
    // findRequiredViewAsType.
    target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
    target.rl_clear_msg = Utils.findRequiredViewAsType(source, R.id.rl_clear_msg, "field 'rl_clear_msg'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    target.rl_finish = null;
    target.rl_clear_msg = null;
    target.recyclerView = null;
    target.toolbar = null;
    this.target = null;
  }
}
