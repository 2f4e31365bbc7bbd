/*
 * Binds ReportActivity's toolbar, reason field and two buttons by id, and routes clicks on both
 * buttons to its onClick. It keeps its own references to the two clickable views, so unbind can
 * remove their listeners after the target's fields are cleared.
 */
package com.pelmevex.app174478.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class ReportActivity_ViewBinding<T extends ReportActivity> implements Unbinder {
	protected T target;
	private View finishView;
	private View commitView;

	public ReportActivity_ViewBinding(final T target, View source) {
		this.target = target;

		target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
		target.edit_reportReason = Utils.findRequiredViewAsType(source, R.id.edit_report_reason, "field 'edit_reportReason'", EditText.class);
		// The view is first looked up untyped so that the same instance can be cast for the field
		// and kept for the listener; castView throws if it is not a RelativeLayout.
		View view = Utils.findRequiredView(source, R.id.rl_finish, "field 'rl_finish' and method 'onClick'");
		target.rl_finish = Utils.castView(view, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
		finishView = view;
		// ButterKnife's debouncing listener drops rapid repeat clicks, so a fast double tap calls
		// onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.rl_commit, "field 'rl_commit' and method 'onClick'");
		// rl_commit is declared as a plain View, so no cast is needed.
		target.rl_commit = view;
		this.commitView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.toolbar = null;
		target.edit_reportReason = null;
		target.rl_finish = null;
		target.rl_commit = null;

		// The listeners are removed through the kept references, since the target's fields were
		// set to null just above.
		this.finishView.setOnClickListener(null);
		this.finishView = null;
		this.commitView.setOnClickListener(null);
		this.commitView = null;
		this.target = null;
	}
}
