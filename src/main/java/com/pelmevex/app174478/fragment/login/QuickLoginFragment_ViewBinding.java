/*
 * Butter Knife binding for QuickLoginFragment. The constructor looks up each required view by
 * resource id in the inflated source hierarchy and stores it in the matching fragment field.
 * unbind clears those fields again. The constructor needs a fully inflated layout. unbind may run
 * only once per binding, because a second call finds target already null and throws.
 */
package com.pelmevex.app174478.fragment.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.dd.processbutton.iml.ActionProcessButton;

public class QuickLoginFragment_ViewBinding<T extends QuickLoginFragment> implements Unbinder {
  /**
   * Holds the fragment from binding until unbind; a null value here means the bindings were
   * already cleared.
   */
  protected T target;

  /**
   * Every lookup is required. A missing id, or a view whose class does not match the requested
   * type, makes Butter Knife throw at bind time with the quoted field description in its message,
   * so the layout ids and the fragment fields must stay in step.
   */
  public QuickLoginFragment_ViewBinding(T target, View source) {
    this.target = target;
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.tv_regist = Utils.findRequiredViewAsType(source, R.id.tv_regist, "field 'tv_regist'", TextView.class);
    target.tv_forget = Utils.findRequiredViewAsType(source, R.id.tv_forget, "field 'tv_forget'", TextView.class);
    target.btn_sms = Utils.findRequiredViewAsType(source, R.id.btn_sms, "field 'btn_sms'", Button.class);
    target.et_verify_code = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'et_verify_code'", EditText.class);
    target.icon_phone = Utils.findRequiredViewAsType(source, R.id.icon_phone, "field 'icon_phone'", ImageView.class);
    target.icon_code = Utils.findRequiredViewAsType(source, R.id.icon_code, "field 'icon_code'", ImageView.class);
    target.btn_login = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_login'", ActionProcessButton.class);
    target.btnQq = Utils.findRequiredViewAsType(source, R.id.btn_qq, "field 'btnQq'", ImageView.class);
    target.btnWeibo = Utils.findRequiredViewAsType(source, R.id.btn_weibo, "field 'btnWeibo'", ImageView.class);
    target.btnWeixin = Utils.findRequiredViewAsType(source, R.id.btn_weixin, "field 'btnWeixin'", ImageView.class);
    // view_left, view_right and view_check are fetched without a type, so those fields only need
    // to hold a plain View.
    target.view_left = Utils.findRequiredView(source, R.id.view_left, "field 'view_left'");
    target.view_right = Utils.findRequiredView(source, R.id.view_right, "field 'view_right'");
    // The field name and the id differ here: rl_thirdlogin_tip is filled from R.id.rl_con, so a
    // layout change must keep that id.
    target.rl_thirdlogin_tip = Utils.findRequiredViewAsType(source, R.id.rl_con, "field 'rl_thirdlogin_tip'", RelativeLayout.class);
    target.ll_third = Utils.findRequiredViewAsType(source, R.id.ll_third, "field 'll_third'", LinearLayout.class);
    target.rl_check = Utils.findRequiredViewAsType(source, R.id.rl_check, "field 'rl_check'", RelativeLayout.class);
    target.view_check = Utils.findRequiredView(source, R.id.view_check, "field 'view_check'");
    target.imv_check = Utils.findRequiredViewAsType(source, R.id.imv_check, "field 'imv_check'", ImageView.class);
    target.et_check = Utils.findRequiredViewAsType(source, R.id.et_check, "field 'et_check'", EditText.class);
    target.icon_check = Utils.findRequiredViewAsType(source, R.id.icon_check, "field 'icon_check'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Reads target into a local, nulls every view field, and nulls this.target last. After that
    // the fragment no longer holds the views, and a repeated unbind is caught by the null check.
    T target = this.target;
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      target.et_phone = null;
      target.tv_regist = null;
      target.tv_forget = null;
      target.btn_sms = null;
      target.et_verify_code = null;
      target.icon_phone = null;
      target.icon_code = null;
      target.btn_login = null;
      target.btnQq = null;
      target.btnWeibo = null;
      target.btnWeixin = null;
      target.view_left = null;
      target.view_right = null;
      target.rl_thirdlogin_tip = null;
      target.ll_third = null;
      target.rl_check = null;
      target.view_check = null;
      target.imv_check = null;
      target.et_check = null;
      target.icon_check = null;
      this.target = null;
    }
  }
}
