/*
 * Binds the two buttons and the description text of a RankLowDialog. unbind clears them once and
 * throws on a second call.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class RankLowDialog_ViewBinding<T extends RankLowDialog> implements Unbinder {
  protected T target;

  public RankLowDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.btn_left = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'btn_left'", Button.class);
    // btn_right gets its click handler only later, from setRightButtonUrl.
    target.btn_right = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btn_right'", Button.class);
    target.tv_des = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tv_des'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_left = null;
    target.btn_right = null;
    target.tv_des = null;
  }
}
