/*
 * Binds the two forum lists of ForumPublishSelectActivity from an inflated layout, and sends taps
 * on rl_finish to the activity's onClick(View). The constructor stores both RecyclerViews on the
 * target and keeps the finish view so that unbind can remove its listener. unbind nulls the two
 * fields, clears that listener and then the target; a second call throws IllegalStateException.
 */
package com.pelmevex.app174478.activity.Forum;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class ForumPublishSelectActivity_ViewBinding<T extends ForumPublishSelectActivity> implements Unbinder {
  protected T target;

  private View viewRlFinish;

  public ForumPublishSelectActivity_ViewBinding(final T target, View view) {
    this.target = target;

    View clickView;
    target.parent_forum_recyclerview = Utils.findRequiredViewAsType(view, R.id.parent_fourm_recyclerview, "field 'parent_forum_recyclerview'", RecyclerView.class);
    target.child_forum_recyclerview = Utils.findRequiredViewAsType(view, R.id.child_forum_recyclerview, "field 'child_forum_recyclerview'", RecyclerView.class);
    clickView = Utils.findRequiredView(view, R.id.rl_finish, "method 'onClick'");
    viewRlFinish = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.parent_forum_recyclerview = null;
    target.child_forum_recyclerview = null;

    viewRlFinish.setOnClickListener(null);
    viewRlFinish = null;

    this.target = null;
  }
}
