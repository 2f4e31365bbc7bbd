/*
 * Connects the three bound fields of MyWalletActivity to views under the given root. The
 * constructor looks up each id and casts it, failing if a view is missing or has the wrong type.
 * unbind nulls those fields and then the target, so a second unbind throws IllegalStateException.
 */
package com.pelmevex.app174478.activity.My.wallet;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class MyWalletActivity_ViewBinding<T extends MyWalletActivity> implements Unbinder {
  protected T target;

  public MyWalletActivity_ViewBinding(T target, View view) {
    this.target = target;

    target.btn_pay = Utils.findRequiredViewAsType(view, R.id.pay, "field 'btn_pay'", Button.class);
    target.btn_pay_wx = Utils.findRequiredViewAsType(view, R.id.pay_wx, "field 'btn_pay_wx'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(view, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_pay = null;
    target.btn_pay_wx = null;
    target.toolbar = null;

    this.target = null;
  }
}
