/*
 * Connects Forum_AllActivity to its layout. The constructor stores two RecyclerViews and the
 * publish button on the target and routes clicks on iv_publish and btn_finish to target.onClick.
 * It keeps both clicked views, so unbind can remove their listeners and clear the target's fields.
 */
package com.pelmevex.app174478.activity.Forum;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

/**
 * 所有论坛页面的布局绑定
 */
public class Forum_AllActivity_ViewBinding<T extends Forum_AllActivity> implements Unbinder {
  protected T target;

  /**
   * The clicked views are kept only so that unbind can detach their listeners.
   */
  private View ivPublishView;

  private View btnFinishView;

  public Forum_AllActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.parent_forum_recyclerview = Utils.findRequiredViewAsType(source, R.id.parent_fourm_recyclerview, "field 'parent_forum_recyclerview'", RecyclerView.class);
    target.child_forum_recyclerview = Utils.findRequiredViewAsType(source, R.id.child_forum_recyclerview, "field 'child_forum_recyclerview'", RecyclerView.class);
    View view;
    // iv_publish is both a field and a click source, so it is found once as a plain View, cast for
    // the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.iv_publish, "field 'iv_publish' and method 'onClick'");
    target.iv_publish = Utils.castView(view, R.id.iv_publish, "field 'iv_publish'", FloatingActionButton.class);
    ivPublishView = view;
    // ButterKnife's DebouncingOnClickListener drops repeated clicks that arrive in quick
    // succession before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // btn_finish has no field, so only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.btn_finish, "method 'onClick'");
    btnFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.parent_forum_recyclerview = null;
    target.child_forum_recyclerview = null;
    target.iv_publish = null;

    ivPublishView.setOnClickListener(null);
    ivPublishView = null;
    btnFinishView.setOnClickListener(null);
    btnFinishView = null;

    this.target = null;
  }
}
