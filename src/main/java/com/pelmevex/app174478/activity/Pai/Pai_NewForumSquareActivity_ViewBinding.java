/*
 * Links Pai_NewForumSquareActivity's seven bound view fields to views found by id under a source
 * view, and sets them back to null on unbind. ButterKnife.bind(this) in the activity reaches this
 * class by its name.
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

public class Pai_NewForumSquareActivity_ViewBinding<T extends Pai_NewForumSquareActivity>
        implements Unbinder {
    protected T target;

    /**
     * Each lookup throws if the id is missing or the view has a different type, and the error
     * names the field.
     */
    public Pai_NewForumSquareActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout,
                "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'",
                RecyclerView.class);
        target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
        target.rl_pai = Utils.findRequiredViewAsType(source, R.id.rl_pai, "field 'rl_pai'", RelativeLayout.class);
        target.rlUpload = Utils.findRequiredViewAsType(source, R.id.rl_upload, "field 'rlUpload'", RelativeLayout.class);
        target.tvUploadSize = Utils.findRequiredViewAsType(source, R.id.tv_upload_size, "field 'tvUploadSize'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target is cleared at the end, so a second unbind call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.swiperefreshlayout = null;
        target.recyclerView = null;
        target.rl_finish = null;
        target.rl_pai = null;
        target.rlUpload = null;
        target.tvUploadSize = null;

        this.target = null;
    }
}
