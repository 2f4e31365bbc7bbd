/*
 * Binds a collection row's container, title, author and read-count views, plus its divider, from
 * the inflated row into a ViewHolder, and clears them on unbind.
 */
package com.pelmevex.app174478.activity.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.zhy.autolayout.AutoLinearLayout;

public class CollectionListAdapter$ViewHolder_ViewBinding<T extends CollectionListAdapter.ViewHolder> implements Unbinder {
    protected T target;

    public CollectionListAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.all_container = Utils.findRequiredViewAsType(source, R.id.all_container, "field 'all_container'", AutoLinearLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
        target.tvReadNum = Utils.findRequiredViewAsType(source, R.id.tv_read_num, "field 'tvReadNum'", TextView.class);
        // The divider is fetched as a plain View, so any view type under that id is accepted, but
        // the view must still exist.
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind after it already ran throws, since the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.all_container = null;
        target.tvTitle = null;
        target.tvUsername = null;
        target.tvReadNum = null;
        target.divider = null;

        this.target = null;
    }
}
