/*
 * Wires CropImageActivity to its views. mClipImageLayout is looked up by id and type. The btn_ok
 * and rl_finish views each get a DebouncingOnClickListener that forwards to the activity's single
 * onClick, which tells them apart by view id. A missing view makes the constructor fail. Both
 * clickable views are kept in fields so unbind can clear their listeners. unbind also nulls
 * mClipImageLayout and the target, and throws IllegalStateException if called twice.
 */
package com.pelmevex.app174478.activity.My;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.My.view.ClipImageLayout;

public class CropImageActivity_ViewBinding<T extends CropImageActivity> implements Unbinder {
    protected T target;

    private View confirmView;
    private View cancelView;

    public CropImageActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mClipImageLayout = Utils.findRequiredViewAsType(source, R.id.id_clipImageLayout, "field 'mClipImageLayout'", ClipImageLayout.class);
        View confirmView = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
        this.confirmView = confirmView;
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View cancelView = Utils.findRequiredView(source, R.id.rl_finish, "method 'onClick'");
        this.cancelView = cancelView;
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mClipImageLayout = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;

        this.target = null;
    }
}
