/*
 * Binds the activity's close button, refresh layout and recycler view fields to views found by id
 * under the given root view, and nulls them again in unbind. The fields are usable only between
 * construction and unbind, which may run once.
 */
package com.pelmevex.app174478.activity.My.privateMessage;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class MyPrivateMsgActivity_ViewBinding<T extends MyPrivateMsgActivity> implements Unbinder {
  protected T target;

  public MyPrivateMsgActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has another type.
    target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is cleared right after this check, any later unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_finish = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
