/*
 * Wires MakeFriendPhotoActivity to its layout by filling rv_content and routing rl_finish clicks
 * to the activity's onClick through a debouncing listener. unbind undoes both and can succeed only
 * once.
 */
package com.pelmevex.app174478.activity.photo;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class MakeFriendPhotoActivity_ViewBinding<T extends MakeFriendPhotoActivity> implements Unbinder {
  protected T target;

  private View rlFinishView;

  public MakeFriendPhotoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_finish, "method 'onClick'");
    // The view is kept so unbind can detach its listener later.
    rlFinishView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv_content = null;

    // Removing the listener stops rl_finish from calling back into the activity after unbind.
    rlFinishView.setOnClickListener(null);
    rlFinishView = null;

    this.target = null;
  }
}
