/*
 * Binds the views of Forum_48HotActivity. The constructor looks up five required views by id in
 * source, casts each one to its field's type and stores it on the target; unbind sets those fields
 * back to null.
 */
package com.pelmevex.app174478.activity.Forum;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

/**
 * 热门话题的布局绑定
 */
public class Forum_48HotActivity_ViewBinding<T extends Forum_48HotActivity> implements Unbinder {
    /**
     * Held until unbind and null afterwards, which makes a second unbind throw.
     */
    protected T target;

    public Forum_48HotActivity_ViewBinding(T target, View source) {
        this.target = target;
        // ButterKnife's findRequiredViewAsType throws with a message naming the field when the id
        // is missing from the layout or the view has a different type.
        target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
        target.imv_publish = Utils.findRequiredViewAsType(source, R.id.imv_publish, "field 'imv_publish'", ImageButton.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rl_finish = null;
        target.imv_publish = null;
        target.toolbar = null;
        target.swiperefreshlayout = null;
        target.recyclerView = null;

        this.target = null;
    }
}
