/*
 * Connects RegistIdentifyPhoneActivity to its layout. The constructor finds each required view by
 * id in source and assigns it to the matching activity field. It then wires the rl_finish, sms and
 * next views to the activity's onClick through debouncing listeners. unbind reverses this by
 * clearing those listeners and nulling the fields, and it can succeed only once.
 */
package com.pelmevex.app174478.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.WarningView;

public class RegistIdentifyPhoneActivity_ViewBinding<T extends RegistIdentifyPhoneActivity>
		implements Unbinder {
	protected T target;

	/**
	 * Kept so unbind can detach their listeners; the sms view needs no field here because the same
	 * id is also bound to target.mSmsButton.
	 */
	private View finishView;
	private View nextView;

	public RegistIdentifyPhoneActivity_ViewBinding(final T target,

			View source) {
		this.target = target;

		View view;
		// Each findRequired call throws if the id is missing or of the wrong type, naming the
		// field in the message.
		target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", TextView.class);
		target.mPhoneEditText = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhoneEditText'", EditText.class);
		target.mSmsEditText = Utils.findRequiredViewAsType(source, R.id.sms_code, "field 'mSmsEditText'", EditText.class);
		target.mSmsButton = Utils.findRequiredViewAsType(source, R.id.sms, "field 'mSmsButton'", Button.class);
		target.mWarningView = Utils.findRequiredViewAsType(source, R.id.warningview, "field 'mWarningView'",
				WarningView.class);

		target.checkView = Utils.findRequiredView(source, R.id.view_check, "field 'checkView'");
		target.rl_check = Utils.findRequiredViewAsType(source, R.id.rl_check, "field 'rl_check'", RelativeLayout.class);
		target.imv_check = Utils.findRequiredViewAsType(source, R.id.imv_check, "field 'imv_check'", ImageView.class);
		target.et_check = Utils.findRequiredViewAsType(source, R.id.et_check, "field 'et_check'", EditText.class);

		view = Utils.findRequiredView(source, R.id.rl_finish, "method 'onClick'");
		finishView = view;
		// DebouncingOnClickListener drops a click that arrives before the previous one has been
		// handled, so a quick double tap reaches onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});

		view = Utils.findRequiredView(source, R.id.sms, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.next, "method 'onClick'");
		nextView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind finds target already null and throws.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.mTitleTextView = null;
		target.mPhoneEditText = null;
		target.mSmsEditText = null;
		// The sms listener is removed through the activity field before that field is nulled.
		target.mSmsButton.setOnClickListener(null);
		target.mSmsButton = null;
		target.mWarningView = null;
		target.checkView = null;
		target.rl_check = null;
		target.imv_check = null;
		target.et_check = null;

		finishView.setOnClickListener(null);
		finishView = null;
		nextView.setOnClickListener(null);
		nextView = null;

		this.target = null;
	}
}
