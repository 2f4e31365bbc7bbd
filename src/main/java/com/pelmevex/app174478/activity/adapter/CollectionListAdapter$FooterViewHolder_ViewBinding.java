/*
 * Finds the six views of the collection list's footer row and assigns them to a FooterViewHolder:
 * a progress bar, four status TextViews and the enclosing LinearLayout. unbind clears those fields
 * again, so the holder no longer refers to the views. The adapter switches visibility among these
 * views to show the footer's state.
 */
package com.pelmevex.app174478.activity.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class CollectionListAdapter$FooterViewHolder_ViewBinding<T extends CollectionListAdapter.FooterViewHolder> implements Unbinder {
    protected T target;

    public CollectionListAdapter$FooterViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing from the footer layout or names a different
        // view type, so a mismatch fails when the holder is built rather than later at bind.
        target.proFooter = Utils.findRequiredViewAsType(source, R.id.pro_footer, "field 'proFooter'", ProgressBar.class);
        target.tvFooterNomore = Utils.findRequiredViewAsType(source, R.id.tv_footer_nomore, "field 'tvFooterNomore'", TextView.class);
        target.tvFooterAgain = Utils.findRequiredViewAsType(source, R.id.tv_footer_again, "field 'tvFooterAgain'", TextView.class);
        target.tvFooterLoadmore = Utils.findRequiredViewAsType(source, R.id.tv_footer_loadmore, "field 'tvFooterLoadmore'", TextView.class);
        target.tvFooterLoadAll = Utils.findRequiredViewAsType(source, R.id.tv_footer_load_all, "field 'tvFooterLoadAll'", TextView.class);
        target.llFooter = Utils.findRequiredViewAsType(source, R.id.ll_footer, "field 'llFooter'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice is an error, because the target reference is the only marker of a live
        // binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.proFooter = null;
        target.tvFooterNomore = null;
        target.tvFooterAgain = null;
        target.tvFooterLoadmore = null;
        target.tvFooterLoadAll = null;
        target.llFooter = null;

        this.target = null;
    }
}
