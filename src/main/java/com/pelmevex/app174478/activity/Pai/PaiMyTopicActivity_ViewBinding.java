/*
 * Assigns the five view fields of PaiMyTopicActivity by looking up each ID in the source view and
 * casting it to the field's declared type; the fields are package-private so this class can set
 * them. unbind nulls them all and clears target, so a second unbind throws IllegalStateException.
 */
package com.pelmevex.app174478.activity.Pai;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class PaiMyTopicActivity_ViewBinding<T extends PaiMyTopicActivity> implements Unbinder {
  protected T target;

  public PaiMyTopicActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name when the ID is absent or the view has another
    // type.
    target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_finish = null;
    target.tv_name = null;
    target.toolbar = null;
    target.swiperefreshlayout = null;
    target.recyclerView = null;

    this.target = null;
  }
}
