/*
 * Assigns LoginActivity's toolbar, close button, tab layout and pager from the inflated layout by
 * id, and clears them in unbind. No click listeners are set here, since LoginActivity registers
 * its own.
 */
package com.pelmevex.app174478.activity;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.PaiViewPager;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
	protected T target;

	public LoginActivity_ViewBinding(T target, View source) {
		this.target = target;

		// Each lookup throws if the id is missing or the view is not of the requested type, such
		// as PaiViewPager.
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
		target.tl_tab = Utils.findRequiredViewAsType(source, R.id.tl_tab, "field 'tl_tab'", TabLayout.class);
		target.vp_content = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vp_content'", PaiViewPager.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind throws because the first one sets target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.toolbar = null;
		target.rl_finish = null;
		target.tl_tab = null;
		target.vp_content = null;

		this.target = null;
	}
}
