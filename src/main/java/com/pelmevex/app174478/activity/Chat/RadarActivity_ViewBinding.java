/*
 * Wires the eight annotated view fields of RadarActivity from a root view by id. Each lookup uses
 * Utils.findRequiredViewAsType, so a missing id or wrong view type fails at bind time, naming the
 * field. unbind nulls those fields and releases the target.
 */
package com.pelmevex.app174478.activity.Chat;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.RadarView.RadarView;

public class RadarActivity_ViewBinding<T extends RadarActivity> implements Unbinder {
  protected T target;

  public RadarActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.radarView = Utils.findRequiredViewAsType(source, R.id.radarView, "field 'radarView'", RadarView.class);
    target.rlDeleteLoacation = Utils.findRequiredViewAsType(source, R.id.rl_delete_location, "field 'rlDeleteLoacation'", RelativeLayout.class);
    target.tvViewAll = Utils.findRequiredViewAsType(source, R.id.tv_view_all, "field 'tvViewAll'", TextView.class);
    target.tvViewNext = Utils.findRequiredViewAsType(source, R.id.tv_view_next, "field 'tvViewNext'", TextView.class);
    target.tvViewDynamic = Utils.findRequiredViewAsType(source, R.id.tv_view_dynamic, "field 'tvViewDynamic'", TextView.class);
    target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'btnFinish'", RelativeLayout.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.radarView = null;
    target.rlDeleteLoacation = null;
    target.tvViewAll = null;
    target.tvViewNext = null;
    target.tvViewDynamic = null;
    target.btnFinish = null;
    target.rlBottom = null;
    target.toolbar = null;

    // Releasing the reference keeps this binding from holding the activity after unbind.
    this.target = null;
  }
}
