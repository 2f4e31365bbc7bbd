/*
 * Fills the avatar, nickname and remove-button fields of a blacklist item holder from its row
 * layout, and clears them on unbind. The holder is kept only until unbind, which throws if it is
 * called a second time.
 */
package com.pelmevex.app174478.activity.My.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class BlackListAdapter$ItemViewHolder_ViewBinding<T extends BlackListAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  public BlackListAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // These ids come from the item_black_list row that BlackListAdapter inflates for view type 0,
    // so that layout must contain all three views with these types.
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", SimpleDraweeView.class);
    target.txNickname = Utils.findRequiredViewAsType(source, R.id.tx_nickname, "field 'txNickname'", TextView.class);
    target.btnRemove = Utils.findRequiredViewAsType(source, R.id.btn_remove, "field 'btnRemove'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind; the first call leaves target null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.head = null;
    target.txNickname = null;
    target.btnRemove = null;

    this.target = null;
  }
}
