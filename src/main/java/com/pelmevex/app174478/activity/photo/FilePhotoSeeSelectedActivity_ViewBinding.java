/*
 * Binds seven views of a FilePhotoSeeSelectedActivity from a layout root into the activity's
 * fields, and clears them again. The constructor looks each view up by resource id and casts it to
 * its field's type. unbind nulls the same fields and drops the target, so it can succeed only
 * once.
 */
package com.pelmevex.app174478.activity.photo;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.photo.photodraweeview.MultiTouchViewPager;

public class FilePhotoSeeSelectedActivity_ViewBinding<T extends FilePhotoSeeSelectedActivity> implements Unbinder {
  protected T target;

  public FilePhotoSeeSelectedActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from source, and the quoted field name
    // is what its error message reports.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
    target.btn_commit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'btn_commit'", Button.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", MultiTouchViewPager.class);
    target.tv_current_select = Utils.findRequiredViewAsType(source, R.id.tv_current_select, "field 'tv_current_select'", TextView.class);
    target.rel_select = Utils.findRequiredViewAsType(source, R.id.rel_select, "field 'rel_select'", RelativeLayout.class);
    target.cb_seclect = Utils.findRequiredViewAsType(source, R.id.cb_seclect, "field 'cb_seclect'", CheckBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.rl_finish = null;
    target.btn_commit = null;
    target.viewpager = null;
    target.tv_current_select = null;
    target.rel_select = null;
    target.cb_seclect = null;

    // Clearing target is what makes any later unbind call throw above.
    this.target = null;
  }
}
