/*
 * Attaches a MyPaiActivity's rl_finish, mTabLayout and viewpager to the views with matching ids
 * inside source, and detaches them in unbind. Utils.findRequiredViewAsType fails when a view is
 * missing or of another type.
 */
package com.pelmevex.app174478.activity.My.mypai;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class MyPaiActivity_ViewBinding<T extends MyPaiActivity> implements Unbinder {
  protected T target;

  public MyPaiActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so calling it twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_finish = null;
    target.mTabLayout = null;
    target.viewpager = null;

    this.target = null;
  }
}
