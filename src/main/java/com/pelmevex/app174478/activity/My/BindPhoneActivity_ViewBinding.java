/*
 * Wires BindPhoneActivity's view fields and click handling to views found under a given root view.
 * The constructor looks up each required view, casts it to its field's type, and gives the three
 * buttons debouncing listeners that forward to the activity's onClick. It keeps those button views
 * so unbind can detach their listeners. unbind nulls every bound field, and because it clears
 * target last, a second call throws.
 */
package com.pelmevex.app174478.activity.My;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class BindPhoneActivity_ViewBinding<T extends BindPhoneActivity> implements Unbinder {
  /**
   * Cleared at the end of unbind; a null value is how a repeated unbind is detected.
   */
  protected T target;

  private View sendSmsView;

  private View bindView;

  private View finishView;

  public BindPhoneActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type, and the
    // quoted description goes into the error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.ll_pic_code = Utils.findRequiredViewAsType(source, R.id.ll_pic_code, "field 'll_pic_code'", LinearLayout.class);
    target.edit_check = Utils.findRequiredViewAsType(source, R.id.edit_check, "field 'edit_check'", EditText.class);
    target.icon_phone = Utils.findRequiredViewAsType(source, R.id.icon_phone, "field 'icon_phone'", ImageView.class);
    target.icon_check = Utils.findRequiredViewAsType(source, R.id.icon_check, "field 'icon_check'", ImageView.class);
    target.icon_sms = Utils.findRequiredViewAsType(source, R.id.icon_sms, "field 'icon_sms'", ImageView.class);
    target.img_check = Utils.findRequiredViewAsType(source, R.id.img_check, "field 'img_check'", ImageView.class);
    // Looked up untyped first so that the same view can serve both as the field and as the
    // click-listener owner.
    view = Utils.findRequiredView(source, R.id.btn_send_sms, "field 'btn_send_sms' and method 'onClick'");
    target.btn_send_sms = Utils.castView(view, R.id.btn_send_sms, "field 'btn_send_sms'", Button.class);
    sendSmsView = view;
    // Clicks go through a debouncing listener, so a quick second tap does not call onClick again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bind, "field 'btn_bind' and method 'onClick'");
    target.btn_bind = Utils.castView(view, R.id.btn_bind, "field 'btn_bind'", Button.class);
    bindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.edit_phone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'edit_phone'", EditText.class);
    target.edit_sms_code = Utils.findRequiredViewAsType(source, R.id.edit_sms_code, "field 'edit_sms_code'", TextView.class);
    target.ll_change_pic = Utils.findRequiredViewAsType(source, R.id.ll_change_pic, "field 'll_change_pic'", LinearLayout.class);
    // Only a listener is bound for the close button, because the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.btn_finish, "method 'onClick'");
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Prevents a second unbind from running against views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.title = null;
    target.ll_pic_code = null;
    target.edit_check = null;
    target.icon_phone = null;
    target.icon_check = null;
    target.icon_sms = null;
    target.img_check = null;
    target.btn_send_sms = null;
    target.btn_bind = null;
    target.edit_phone = null;
    target.edit_sms_code = null;
    target.ll_change_pic = null;

    // Listeners are removed so these views no longer call into the activity after unbinding.
    sendSmsView.setOnClickListener(null);
    sendSmsView = null;
    bindView.setOnClickListener(null);
    bindView = null;
    finishView.setOnClickListener(null);
    finishView = null;

    this.target = null;
  }
}
