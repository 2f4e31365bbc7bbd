/*
 * Connects the activity's four view fields to views in the inflated layout. The constructor looks
 * up each view by id and type, and unbind clears all four fields and the target.
 */
package com.pelmevex.app174478.activity.photo;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.photo.photodraweeview.MultiTouchViewPager;

public class PhotoSeeAndSaveActivity_ViewBinding<T extends PhotoSeeAndSaveActivity> implements Unbinder {
  protected T target;

  public PhotoSeeAndSaveActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has the wrong type, naming the field in the
    // message.
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", MultiTouchViewPager.class);
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewpager = null;
    target.tv_num = null;
    target.btn_save = null;
    target.tvContent = null;

    this.target = null;
  }
}
