/*
 * Binds the cancel, camera and album rows of a PhotoDialog from its inflated root. unbind nulls
 * them once, and a repeat call throws because target is already null.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class PhotoDialog_ViewBinding<T extends PhotoDialog> implements Unbinder {
    protected T target;

    public PhotoDialog_ViewBinding(T target, View source) {
        this.target = target;

        // The cancel row must be a LinearLayout and the other two must be RelativeLayouts, or
        // these lookups throw.
        target.linear_cancel = Utils.findRequiredViewAsType(source, R.id.linear_cancel, "field 'linear_cancel'", LinearLayout.class);
        target.relative_camera = Utils.findRequiredViewAsType(source, R.id.relative_camera, "field 'relative_camera'", RelativeLayout.class);
        target.relative_album = Utils.findRequiredViewAsType(source, R.id.relative_album, "field 'relative_album'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.linear_cancel = null;
        target.relative_camera = null;
        target.relative_album = null;
    }
}
