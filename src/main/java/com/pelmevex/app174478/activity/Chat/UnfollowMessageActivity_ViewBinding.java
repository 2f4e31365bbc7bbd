/*
 * Binds UnfollowMessageActivity's four views from a root view and later releases them. The
 * constructor finds each id and casts it to the field's type. unbind sets those fields and the
 * target to null, and a second call to unbind throws.
 */
package com.pelmevex.app174478.activity.Chat;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class UnfollowMessageActivity_ViewBinding<T extends UnfollowMessageActivity> implements Unbinder {
  protected T target;

  public UnfollowMessageActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view or a view of the wrong type fails here, and the message names the field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.rl_clear_msg = Utils.findRequiredViewAsType(source, R.id.rl_clear_msg, "field 'rl_clear_msg'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target being null means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.rl_finish = null;
    target.recyclerView = null;
    target.rl_clear_msg = null;

    this.target = null;
  }
}
