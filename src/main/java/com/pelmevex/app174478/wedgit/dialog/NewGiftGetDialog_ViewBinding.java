/*
 * Binds five views of a NewGiftGetDialog from its root and clears them on unbind. A lookup throws
 * when an id is missing or its view has another type. unbind works once and throws on a second
 * call, because it nulls target first.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.zhy.autolayout.AutoLinearLayout;

public class NewGiftGetDialog_ViewBinding<T extends NewGiftGetDialog> implements Unbinder {
  protected T target;

  public NewGiftGetDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.imvClose = Utils.findRequiredViewAsType(source, R.id.imv_close, "field 'imvClose'", ImageView.class);
    target.imvGift = Utils.findRequiredViewAsType(source, R.id.imv_gift, "field 'imvGift'", ImageView.class);
    // txGoldNum is the view initData writes the gold number into.
    target.txGoldNum = Utils.findRequiredViewAsType(source, R.id.tx_gold_num, "field 'txGoldNum'", TextView.class);
    // The id btn_login_get is the same one NewGiftDialog uses for its login button; here it is
    // stored in imvEnterShop as a Button.
    target.imvEnterShop = Utils.findRequiredViewAsType(source, R.id.btn_login_get, "field 'imvEnterShop'", Button.class);
    // AutoLinearLayout comes from the com.zhy.autolayout package, so the layout must declare that
    // class under ll_gold or this lookup throws.
    target.llGold = Utils.findRequiredViewAsType(source, R.id.ll_gold, "field 'llGold'", AutoLinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvClose = null;
    target.imvGift = null;
    target.txGoldNum = null;
    target.imvEnterShop = null;
    target.llGold = null;
  }
}
