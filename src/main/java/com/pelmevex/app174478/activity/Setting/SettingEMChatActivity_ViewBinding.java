/*
 * Binds the four views of SettingEMChatActivity from the given root view by id, using
 * ButterKnife's required lookup, which fails when a view is missing or has the wrong type. unbind
 * clears those fields and the stored target. It works only once, and a second call throws.
 */
package com.pelmevex.app174478.activity.Setting;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.ToggleButton;

public class SettingEMChatActivity_ViewBinding<T extends SettingEMChatActivity>
  implements Unbinder
{
  protected T target;

  public SettingEMChatActivity_ViewBinding(T target, View view)
  {
    this.target = target;
    target.rl_finish = ((RelativeLayout)Utils.findRequiredViewAsType(view, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class));
    target.toolbar = ((Toolbar)Utils.findRequiredViewAsType(view, R.id.tool_bar, "field 'toolbar'", Toolbar.class));
    target.setting_easemob_msg_speaker_togglebutton = ((ToggleButton)Utils.findRequiredViewAsType(view, R.id.setting_easemob_msg_speaker_togglebutton, "field 'setting_easemob_msg_speaker_togglebutton'", ToggleButton.class));
    target.recyclerView = ((RecyclerView)Utils.findRequiredViewAsType(view, R.id.recyclerView_emchat, "field 'recyclerView'", RecyclerView.class));
  }

  @Override
  public void unbind()
  {
    // A null target means unbind already ran, so a repeated call fails instead of passing
    // silently.
    Object bound = this.target;
    if (bound == null)
      throw new IllegalStateException("Bindings already cleared.");
    ((SettingEMChatActivity)bound).rl_finish = null;
    ((SettingEMChatActivity)bound).toolbar = null;
    ((SettingEMChatActivity)bound).setting_easemob_msg_speaker_togglebutton = null;
    ((SettingEMChatActivity)bound).recyclerView = null;
    this.target = null;
  }
}
