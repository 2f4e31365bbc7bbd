/*
 * Binds and unbinds the three view fields of SettingVideoActivity. The constructor finds each view
 * by id under the source and checks its type, and it throws with the field name in the message if
 * a view is absent. unbind clears the fields and the target, and a repeat call throws an
 * IllegalStateException.
 */
package com.pelmevex.app174478.activity.Setting;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.ToggleButton;

public class SettingVideoActivity_ViewBinding<T extends SettingVideoActivity> implements Unbinder {
  protected T target;

  public SettingVideoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.btn_video = Utils.findRequiredViewAsType(source, R.id.setting_video_togglebutton, "field 'btn_video'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_finish = null;
    target.toolbar = null;
    target.btn_video = null;

    // Setting target to null last is what makes the null check at the top reject a second unbind.
    this.target = null;
  }
}
