/*
 * Connects the four view fields of `GuideActivity` to views found under a root view, failing with
 * the field name if an id is missing or has the wrong type. `unbind` nulls those fields, then
 * `target`, so a second `unbind` throws.
 */
package com.pelmevex.app174478.activity;

import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class GuideActivity_ViewBinding<T extends GuideActivity> implements Unbinder {
    protected T target;

    public GuideActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        target.llGuidePoints = Utils.findRequiredViewAsType(source, R.id.llGuidePoints, "field 'llGuidePoints'", LinearLayout.class);
        target.btn_enter = Utils.findRequiredViewAsType(source, R.id.btn_enter, "field 'btn_enter'", ImageButton.class);
        // The layout id `surfaceview` is all lowercase, while the field is `surfaceView`.
        target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceview, "field 'surfaceView'", SurfaceView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.viewpager = null;
        target.llGuidePoints = null;
        target.btn_enter = null;
        target.surfaceView = null;

        this.target = null;
    }
}
