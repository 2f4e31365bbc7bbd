/*
 * Looks up the five footer views of a FooterViewHolder inside its inflated layout and stores them
 * on the holder's fields, so the adapter's bindFooter can switch between them. The constructor
 * fills every field at once. unbind later clears the fields and the stored holder, so it can run
 * only once per binding.
 */
package com.pelmevex.app174478.fragment.pai.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

/**
 * The type bound lets one binder serve FooterViewHolder or any subclass of it, while the fields it
 * writes stay those declared on FooterViewHolder.
 */
public class Pai24hActiveAdapter$FooterViewHolder_ViewBinding<T extends Pai24hActiveAdapter.FooterViewHolder> implements Unbinder {
  /**
   * Holds the holder between construction and unbind; null here is what marks the bindings as
   * already released.
   */
  protected T target;

  /**
   * source must be the root inflated from the footer layout, because each lookup searches only
   * below it.
   */
  public Pai24hActiveAdapter$FooterViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw, and the quoted field name is
    // used in that error message.
    target.proFooter = Utils.findRequiredViewAsType(source, R.id.pro_footer, "field 'proFooter'", ProgressBar.class);
    target.tvFooterNomore = Utils.findRequiredViewAsType(source, R.id.tv_footer_nomore, "field 'tvFooterNomore'", TextView.class);
    target.tvFooterAgain = Utils.findRequiredViewAsType(source, R.id.tv_footer_again, "field 'tvFooterAgain'", TextView.class);
    target.llFooter = Utils.findRequiredViewAsType(source, R.id.ll_footer, "field 'llFooter'", LinearLayout.class);
    target.tvFooterLoadmore = Utils.findRequiredViewAsType(source, R.id.tv_footer_loadmore, "field 'tvFooterLoadmore'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the holder's references to views of a layout that may be discarded.
    target.proFooter = null;
    target.tvFooterNomore = null;
    target.tvFooterAgain = null;
    target.llFooter = null;
    target.tvFooterLoadmore = null;

    // Cleared last, so the guard above rejects any later call.
    this.target = null;
  }
}
