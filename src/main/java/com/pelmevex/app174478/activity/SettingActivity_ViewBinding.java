/*
 * Connects each view field of a SettingActivity to the view with the matching id under a given
 * root, and later clears those references. The constructor performs every lookup; unbind sets
 * every field back to null and then drops its own reference to the activity.
 */
package com.pelmevex.app174478.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  /**
   * Remains non-null until unbind runs; a null value means the bindings have already been cleared.
   */
  protected T target;

  /**
   * Each lookup requires the view to exist and to have the stated type. If a lookup fails, the
   * exception message names the field, so a layout missing any of these ids cannot be bound.
   */
  public SettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_setting_login_or_logout = Utils.findRequiredViewAsType(source, R.id.tv_setting_login_or_logout, "field 'tv_setting_login_or_logout'", TextView.class);
    target.rl_setting_login_or_logout = Utils.findRequiredViewAsType(source, R.id.rl_setting_login_or_logout, "field 'rl_setting_login_or_logout'", RelativeLayout.class);
    target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.setting_message = Utils.findRequiredViewAsType(source, R.id.setting_message, "field 'setting_message'", RelativeLayout.class);
    target.setting_notification = Utils.findRequiredViewAsType(source, R.id.setting_notification, "field 'setting_notification'", RelativeLayout.class);
    target.setting_read_history = Utils.findRequiredViewAsType(source, R.id.setting_read_history, "field 'setting_read_history'", RelativeLayout.class);
    target.setting_black_list = Utils.findRequiredViewAsType(source, R.id.setting_black_list, "field 'setting_black_list'", RelativeLayout.class);
    target.setting_clear_cache = Utils.findRequiredViewAsType(source, R.id.setting_clear_cache, "field 'setting_clear_cache'", RelativeLayout.class);
    target.setting_app_info = Utils.findRequiredViewAsType(source, R.id.setting_app_info, "field 'setting_app_info'", RelativeLayout.class);
    target.setting_feed_back = Utils.findRequiredViewAsType(source, R.id.setting_feed_back, "field 'setting_feed_back'", RelativeLayout.class);
    target.setting_cache_num = Utils.findRequiredViewAsType(source, R.id.setting_cache_num, "field 'setting_cache_num'", TextView.class);
    target.rl_setting_reward = Utils.findRequiredViewAsType(source, R.id.rl_setting_reward, "field 'rl_setting_reward'", RelativeLayout.class);
    target.rl_setting_video = Utils.findRequiredViewAsType(source, R.id.rl_setting_video, "field 'rl_setting_video'", RelativeLayout.class);
    target.setting_update = Utils.findRequiredViewAsType(source, R.id.setting_update, "field 'setting_update'", RelativeLayout.class);
    target.setting_clear_chat = Utils.findRequiredViewAsType(source, R.id.setting_clear_chat, "field 'setting_clear_chat'", RelativeLayout.class);
    target.rl_setting_private = Utils.findRequiredViewAsType(source, R.id.rl_setting_private, "field 'rl_setting_private'", RelativeLayout.class);
    target.rl_setting_account = Utils.findRequiredViewAsType(source, R.id.rl_setting_account, "field 'rl_setting_account'", RelativeLayout.class);
  }

  /**
   * Clears the same fields the constructor set, so the activity no longer holds any of the views.
   * Because target is nulled at the end, a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_setting_login_or_logout = null;
    target.rl_setting_login_or_logout = null;
    target.rl_finish = null;
    target.toolbar = null;
    target.setting_message = null;
    target.setting_notification = null;
    target.setting_read_history = null;
    target.setting_black_list = null;
    target.setting_clear_cache = null;
    target.setting_app_info = null;
    target.setting_feed_back = null;
    target.setting_cache_num = null;
    target.rl_setting_reward = null;
    target.rl_setting_video = null;
    target.setting_update = null;
    target.setting_clear_chat = null;
    target.rl_setting_private = null;
    target.rl_setting_account = null;

    this.target = null;
  }
}
