/*
 * Connects the four view fields of ForumMessageActivity to views found by id in a source view, and
 * clears them again on unbind. The constructor looks up each view with findRequiredViewAsType,
 * which throws if an id is missing or has another type. unbind nulls every field and then the
 * stored target.
 */
package com.pelmevex.app174478.activity.My.myforums;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class ForumMessageActivity_ViewBinding<T extends ForumMessageActivity> implements Unbinder {
    protected T target;

    public ForumMessageActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.rl_clear_msg = Utils.findRequiredViewAsType(source, R.id.rl_clear_msg, "field 'rl_clear_msg'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rl_clear_msg = null;
        target.recyclerView = null;
        target.swipeRefreshLayout = null;
        target.rl_finish = null;

        this.target = null;
    }
}
