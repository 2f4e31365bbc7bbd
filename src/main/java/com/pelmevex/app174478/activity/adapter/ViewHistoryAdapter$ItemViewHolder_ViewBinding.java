/*
 * Binds the six views of a view-history row into the fields of a ViewHistoryAdapter.ItemViewHolder
 * by resource id, and releases them again. The constructor looks up each view in the row with
 * findRequiredViewAsType, which fails if an id is absent or has a different type; unbind nulls
 * every field and the stored target.
 */
package com.pelmevex.app174478.activity.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class ViewHistoryAdapter$ItemViewHolder_ViewBinding<T extends ViewHistoryAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public ViewHistoryAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.numLike = Utils.findRequiredViewAsType(source, R.id.num_like, "field 'numLike'", TextView.class);
    target.numComment = Utils.findRequiredViewAsType(source, R.id.num_comment, "field 'numComment'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.content = null;
    target.userName = null;
    target.time = null;
    target.numLike = null;
    target.numComment = null;
    target.container = null;

    this.target = null;
  }
}
