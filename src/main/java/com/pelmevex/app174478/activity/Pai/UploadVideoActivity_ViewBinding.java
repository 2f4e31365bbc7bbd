/*
 * Butter Knife view binding for UploadVideoActivity: the constructor assigns btnFinish and
 * recyclerView from the source view, and unbind sets both fields back to null.
 */
package com.pelmevex.app174478.activity.Pai;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class UploadVideoActivity_ViewBinding<T extends UploadVideoActivity> implements Unbinder {
    protected T target;

    public UploadVideoActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an error naming the field if the id is missing from
        // the layout or has another view type.
        target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'btnFinish'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because the target is cleared on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btnFinish = null;
        target.recyclerView = null;

        this.target = null;
    }
}
