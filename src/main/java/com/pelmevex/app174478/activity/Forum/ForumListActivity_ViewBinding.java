/*
 * Connects the forum list screen's views to fields on the target activity and disconnects them
 * again. The constructor looks up sixteen views by id under the given root view, casts each one to
 * its declared type and stores it on the target. unbind sets those same sixteen fields to null and
 * then drops the target, so it must run at most once per instance, after the constructor.
 */
package com.pelmevex.app174478.activity.Forum;

import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.AlphaMaskLayout;
import com.pelmevex.app174478.wedgit.DoubleTapRelativeLayout;
import com.facebook.drawee.view.SimpleDraweeView;

public class ForumListActivity_ViewBinding<T extends ForumListActivity> implements Unbinder {
  /**
   * Set only between construction and unbind; a null value afterwards marks the bindings as
   * already cleared.
   */
  protected T target;

  public ForumListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: Butter Knife's findRequiredViewAsType throws, naming the quoted
    // field, if the id is absent under source or the view has another type. A layout that drops
    // one of these ids therefore fails when the screen is created rather than leaving a null
    // field.
    target.tv_forum_name = Utils.findRequiredViewAsType(source, R.id.tv_forum_name, "field 'tv_forum_name'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
    target.imv_filter = Utils.findRequiredViewAsType(source, R.id.imv_filter, "field 'imv_filter'", ImageView.class);
    target.imv_collect = Utils.findRequiredViewAsType(source, R.id.imv_collect, "field 'imv_collect'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    // The layout id is viewpager while the field is viewPager; the id must match the layout
    // resource and the field name must match the activity.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.rl_toolbar = Utils.findRequiredViewAsType(source, R.id.rl_toolbar, "field 'rl_toolbar'",
        DoubleTapRelativeLayout.class);
    target.ll_head_forum = Utils.findRequiredViewAsType(source, R.id.ll_head_forum, "field 'll_head_forum'", LinearLayout.class);
    target.sdv_forum_icon = Utils.findRequiredViewAsType(source, R.id.sdv_forum_icon, "field 'sdv_forum_icon'", SimpleDraweeView.class);
    target.tv_forum_head_name = Utils.findRequiredViewAsType(source, R.id.tv_forum_head_name, "field 'tv_forum_head_name'", TextView.class);
    target.tv_follow_num = Utils.findRequiredViewAsType(source, R.id.tv_follow_num, "field 'tv_follow_num'", TextView.class);
    target.btn_collect_plat = Utils.findRequiredViewAsType(source, R.id.btn_collect_plat, "field 'btn_collect_plat'", ImageButton.class);
    target.iv_publish = Utils.findRequiredViewAsType(source, R.id.iv_publish, "field 'iv_publish'", FloatingActionButton.class);
    target.aml_layout = Utils.findRequiredViewAsType(source, R.id.aml_layout, "field 'aml_layout'", AlphaMaskLayout.class);
    target.iv_forward = Utils.findRequiredViewAsType(source, R.id.iv_forward, "field 'iv_forward'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_forum_name = null;
    target.toolbar = null;
    target.rl_finish = null;
    target.imv_filter = null;
    target.imv_collect = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.rl_toolbar = null;
    target.ll_head_forum = null;
    target.sdv_forum_icon = null;
    target.tv_forum_head_name = null;
    target.tv_follow_num = null;
    target.btn_collect_plat = null;
    target.iv_publish = null;
    target.aml_layout = null;
    target.iv_forward = null;

    // Releasing the target last is what lets the guard above detect a repeated call.
    this.target = null;
  }
}
