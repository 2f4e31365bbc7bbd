/*
 * Binds and unbinds the four views SettingRewardActivity uses: the back area, the toolbar title,
 * the save button and the text input. The constructor finds each one by id under the source view
 * and checks its type. unbind sets them and the target to null, so calling unbind twice throws an
 * IllegalStateException.
 */
package com.pelmevex.app174478.activity.Setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class SettingRewardActivity_ViewBinding<T extends SettingRewardActivity> implements Unbinder {
  protected T target;

  public SettingRewardActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is used only in the exception message when a view is missing or has
    // the wrong type.
    target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
    target.tv_toolbar_title = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tv_toolbar_title'", TextView.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", Button.class);
    target.reward_content = Utils.findRequiredViewAsType(source, R.id.reward_content, "field 'reward_content'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_finish = null;
    target.tv_toolbar_title = null;
    target.btn_save = null;
    target.reward_content = null;

    this.target = null;
  }
}
