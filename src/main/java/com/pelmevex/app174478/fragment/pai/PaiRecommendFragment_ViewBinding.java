/*
 * Binds the four views PaiRecommendFragment needs: the constructor looks up each id under source,
 * checks its type and assigns it to the fragment's field, and unbind sets all four back to null
 * and drops the target. findRequiredViewAsType fails when a view is missing or has another type,
 * and a second unbind throws IllegalStateException because target is already null.
 */
package com.pelmevex.app174478.fragment.pai;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class PaiRecommendFragment_ViewBinding<T extends PaiRecommendFragment> implements Unbinder {
  protected T target;

  public PaiRecommendFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
    target.recyclerView_hot = Utils.findRequiredViewAsType(source, R.id.recyclerView_hot, "field 'recyclerView_hot'", RecyclerView.class);
    target.publish_pai_failed_notice = Utils.findRequiredViewAsType(source, R.id.publish_pai_failed_notice, "field 'publish_pai_failed_notice'", TextView.class);
    target.btn_scroll_top = Utils.findRequiredViewAsType(source, R.id.btn_scroll_top, "field 'btn_scroll_top'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swiperefreshlayout = null;
    target.recyclerView_hot = null;
    target.publish_pai_failed_notice = null;
    target.btn_scroll_top = null;

    this.target = null;
  }
}
