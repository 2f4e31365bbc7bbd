/*
 * Assigns the surfaceView field of a GuideSurfaceViewFragment from the view with id surfaceview
 * under a given root, and clears it on unbind. A second unbind throws IllegalStateException.
 */
package com.pelmevex.app174478.activity.guide;

import android.view.SurfaceView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class GuideSurfaceViewFragment_ViewBinding<T extends GuideSurfaceViewFragment> implements Unbinder {
    protected T target;

    public GuideSurfaceViewFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Throws an exception naming the field if the id is missing or the view is not a
        // SurfaceView.
        target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceview, "field 'surfaceView'", SurfaceView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.surfaceView = null;

        // Cleared last, so the null check above detects a repeated unbind.
        this.target = null;
    }
}
