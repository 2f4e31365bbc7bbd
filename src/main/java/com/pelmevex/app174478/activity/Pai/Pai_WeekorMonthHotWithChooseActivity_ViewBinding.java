/*
 * Binds the activity's six annotated views by id. Utils.findRequiredViewAsType throws if a view is
 * missing or has the wrong type. unbind sets every bound field back to null and then drops the
 * target.
 */
package com.pelmevex.app174478.activity.Pai;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class Pai_WeekorMonthHotWithChooseActivity_ViewBinding<T extends Pai_WeekorMonthHotWithChooseActivity> implements Unbinder {
    protected T target;

    /**
     * The source is the view tree searched for each id. Every assignment writes into the target's
     * package-visible fields.
     */
    public Pai_WeekorMonthHotWithChooseActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.rl_pai = Utils.findRequiredViewAsType(source, R.id.rl_pai, "field 'rl_pai'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T t = this.target;
        // A second unbind call finds target already cleared and throws instead of silently
        // succeeding.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.toolbar = null;
        t.swiperefreshlayout = null;
        t.recyclerView = null;
        t.rl_finish = null;
        t.tv_name = null;
        t.rl_pai = null;
        this.target = null;
    }
}
