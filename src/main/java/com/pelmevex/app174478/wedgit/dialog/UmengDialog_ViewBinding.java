/*
 * Fills the dialog's title, content, cancel and sure fields from the given root view.
 * findRequiredViewAsType throws if any id is missing or has the wrong type. unbind sets all four
 * fields and the stored target to null, so the binder no longer refers to the dialog or its views.
 * A second unbind throws IllegalStateException.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class UmengDialog_ViewBinding<T extends  UmengDialog> implements Unbinder {
  protected T target;

  public  UmengDialog_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is used only in the exception message when the lookup fails.
    target.dialog_title = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'dialog_title'", TextView.class);
    target.dialog_content = Utils.findRequiredViewAsType(source, R.id.dialog_content, "field 'dialog_content'", TextView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    target.btnSure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'btnSure'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is set to null at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dialog_title = null;
    target.dialog_content = null;
    target.btnCancel = null;
    target.btnSure = null;

    this.target = null;
  }
}
