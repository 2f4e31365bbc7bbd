/*
 * Binds and unbinds the four view fields of SettingNotificationActivity. The constructor finds
 * each view by id under the given source view and casts it to the field's type. unbind clears the
 * same fields and drops the target, so a second unbind throws an IllegalStateException.
 */
package com.pelmevex.app174478.activity.Setting;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.ToggleButton;

public class SettingNotificationActivity_ViewBinding<T extends SettingNotificationActivity> implements Unbinder {
  protected T target;

  public SettingNotificationActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is not found or the
    // view has a different type.
    target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.btn_umeng_sock = Utils.findRequiredViewAsType(source, R.id.setting_umeng_push_sock_togglebutton, "field 'btn_umeng_sock'", ToggleButton.class);
    target.btn_umeng_sound = Utils.findRequiredViewAsType(source, R.id.setting_umeng_sound_togglebutton, "field 'btn_umeng_sound'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_finish = null;
    target.toolbar = null;
    target.btn_umeng_sock = null;
    target.btn_umeng_sound = null;

    this.target = null;
  }
}
