/*
 * Connects the activity's annotated fields to views in the inflated layout and sends clicks on
 * four views to the activity's single onClick, which tells them apart by view id. Each click goes
 * through a ButterKnife DebouncingOnClickListener. unbind undoes all of this: it nulls the fields,
 * detaches the four click listeners and clears target, so calling it a second time throws
 * IllegalStateException.
 */
package com.pelmevex.app174478.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.WarningView;

public class ThirdLoginBindPhoneActivity_ViewBinding<T extends ThirdLoginBindPhoneActivity> implements Unbinder {
  protected T target;

  /**
   * These views are kept only so unbind can detach their listeners. The sms view is not kept here
   * because it is the same view as target.mSmsButton, whose listener unbind removes directly.
   */
  private View finishView;

  private View nextView;

  private View bindAccountView;

  public ThirdLoginBindPhoneActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing or of the wrong type, and the error names the
    // field.
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", TextView.class);
    target.mPhoneEditText = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhoneEditText'", EditText.class);
    target.mSmsEditText = Utils.findRequiredViewAsType(source, R.id.sms_code, "field 'mSmsEditText'", EditText.class);
    target.mSmsButton = Utils.findRequiredViewAsType(source, R.id.sms, "field 'mSmsButton'", Button.class);
    target.mWarningView = Utils.findRequiredViewAsType(source, R.id.warningview, "field 'mWarningView'", WarningView.class);
    target.rl_check = Utils.findRequiredViewAsType(source, R.id.rl_check, "field 'rl_check'", RelativeLayout.class);
    target.imv_check = Utils.findRequiredViewAsType(source, R.id.imv_check, "field 'imv_check'", ImageView.class);
    target.et_check = Utils.findRequiredViewAsType(source, R.id.et_check, "field 'et_check'", EditText.class);
    // checkView is only shown or hidden, so it is looked up as a plain View with no type check.
    target.checkView = Utils.findRequiredView(source, R.id.view_check, "field 'checkView'");
    target.tv_bind_tip = Utils.findRequiredViewAsType(source, R.id.tv_bind_tip, "field 'tv_bind_tip'", TextView.class);
    target.ll_bind_account = Utils.findRequiredViewAsType(source, R.id.ll_bind_acount, "field 'll_bind_account'", LinearLayout.class);
    // All four click listeners call the same target.onClick with the clicked view.
    view = Utils.findRequiredView(source, R.id.rl_finish, "method 'onClick'");
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sms, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "method 'onClick'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bind_account, "method 'onClick'");
    bindAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTitleTextView = null;
    target.mPhoneEditText = null;
    target.mSmsEditText = null;
    // The listener must be removed before the field is nulled, since this is the only reference to
    // the sms view here.
    target.mSmsButton.setOnClickListener(null);
    target.mSmsButton = null;
    target.mWarningView = null;
    target.rl_check = null;
    target.imv_check = null;
    target.et_check = null;
    target.checkView = null;
    target.tv_bind_tip = null;
    target.ll_bind_account = null;

    finishView.setOnClickListener(null);
    finishView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    bindAccountView.setOnClickListener(null);
    bindAccountView = null;

    this.target = null;
  }
}
