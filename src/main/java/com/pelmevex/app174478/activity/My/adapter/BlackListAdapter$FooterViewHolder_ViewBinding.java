/*
 * Connects the footer row's progress bar, three status texts and container layout to the fields of
 * a BlackListAdapter footer holder, and clears them again on unbind. The constructor looks up each
 * view in the holder's layout by resource id. Unbind nulls the same fields and drops the holder
 * reference, and it may be called only once.
 */
package com.pelmevex.app174478.activity.My.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class BlackListAdapter$FooterViewHolder_ViewBinding<T extends BlackListAdapter.FooterViewHolder> implements Unbinder {
  protected T target;

  public BlackListAdapter$FooterViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup must find a view of the given type under that id; the quoted field name only
    // describes the view if the lookup fails.
    target.proFooter = Utils.findRequiredViewAsType(source, R.id.pro_footer, "field 'proFooter'", ProgressBar.class);
    target.tvFooterNomore = Utils.findRequiredViewAsType(source, R.id.tv_footer_nomore, "field 'tvFooterNomore'", TextView.class);
    target.tvFooterAgain = Utils.findRequiredViewAsType(source, R.id.tv_footer_again, "field 'tvFooterAgain'", TextView.class);
    target.llFooter = Utils.findRequiredViewAsType(source, R.id.ll_footer, "field 'llFooter'", LinearLayout.class);
    target.tvFooterLoadMore = Utils.findRequiredViewAsType(source, R.id.tv_footer_loadmore, "field 'tvFooterLoadMore'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.proFooter = null;
    target.tvFooterNomore = null;
    target.tvFooterAgain = null;
    target.llFooter = null;
    target.tvFooterLoadMore = null;

    this.target = null;
  }
}
