/*
 * Binds MultipleSelectActivity's toolbar, list and publish button by id, and sends clicks on the
 * publish button and on rl_finish to the activity's onClick. The two click views are kept in
 * fields so unbind() can detach their listeners after it nulls the activity's fields. Calling
 * unbind() a second time throws IllegalStateException.
 */
package com.pelmevex.app174478.activity.Forum;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class MultipleSelectActivity_ViewBinding<T extends MultipleSelectActivity> implements Unbinder {
  protected T target;

  private View publishView;

  private View finishView;

  public MultipleSelectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.publish_forum_toolbar, "field 'toolbar'", Toolbar.class);
    target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
    View view;
    // The view is looked up once as a plain View, so the same object serves both as the bound
    // field, after the cast, and as the click source.
    view = Utils.findRequiredView(source, R.id.tv_forum_publish, "field 'tv_forum_publish' and method 'onClick'");
    target.tv_forum_publish = Utils.castView(view, R.id.tv_forum_publish, "field 'tv_forum_publish'", TextView.class);
    publishView = view;
    // DebouncingOnClickListener lets ButterKnife drop a rapid repeat click before it reaches
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // rl_finish has a click handler but no field, so it is found without a cast.
    view = Utils.findRequiredView(source, R.id.rl_finish, "method 'onClick'");
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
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

    target.toolbar = null;
    target.rv_content = null;
    target.tv_forum_publish = null;

    publishView.setOnClickListener(null);
    publishView = null;
    finishView.setOnClickListener(null);
    finishView = null;

    this.target = null;
  }
}
