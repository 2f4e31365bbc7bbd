/*
 * Wires a SetPrivateInfoActivity to its layout. The constructor finds the three option rows and
 * rl_finish, stores them in the target's fields and gives each a debounced listener that forwards
 * to target.onClick. It then stores the three check icons, which take no clicks. unbind nulls
 * those seven fields, removes the four listeners and clears target, so it can run once per
 * binding.
 */
package com.pelmevex.app174478.activity.My;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class SetPrivateInfoActivity_ViewBinding<T extends SetPrivateInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Private copies of the clickable views, used by unbind after the target's fields have been
   * nulled.
   */
  private View rlPublicView;

  private View rlFriendView;

  private View rlCloseView;

  private View rlFinishView;

  public SetPrivateInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException with this description if the id is missing.
    // castView throws if the view is not a RelativeLayout, so a layout mismatch fails at bind
    // time.
    view = Utils.findRequiredView(source, R.id.rl_public, "field 'rl_public' and method 'onClick'");
    target.rl_public = Utils.castView(view, R.id.rl_public, "field 'rl_public'", RelativeLayout.class);
    rlPublicView = view;
    // Debouncing keeps a fast double tap from running onClick, and so savePrivacy, twice for one
    // choice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_friend, "field 'rl_friend' and method 'onClick'");
    target.rl_friend = Utils.castView(view, R.id.rl_friend, "field 'rl_friend'", RelativeLayout.class);
    rlFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_close, "field 'rl_close' and method 'onClick'");
    target.rl_close = Utils.castView(view, R.id.rl_close, "field 'rl_close'", RelativeLayout.class);
    rlCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_finish, "field 'rl_finish' and method 'onClick'");
    // rl_finish is cast to LinearLayout while the other rows are RelativeLayouts. The class must
    // match the layout's view, or castView throws.
    target.rl_finish = Utils.castView(view, R.id.rl_finish, "field 'rl_finish'", LinearLayout.class);
    rlFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The icons are bound without listeners; onClick and showPrivacyStatus only change their
    // visibility.
    target.iv_select_public = Utils.findRequiredViewAsType(source, R.id.iv_select_public, "field 'iv_select_public'", ImageView.class);
    target.iv_select_friend = Utils.findRequiredViewAsType(source, R.id.iv_select_friend, "field 'iv_select_friend'", ImageView.class);
    target.iv_select_close = Utils.findRequiredViewAsType(source, R.id.iv_select_close, "field 'iv_select_close'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_public = null;
    target.rl_friend = null;
    target.rl_close = null;
    target.rl_finish = null;
    target.iv_select_public = null;
    target.iv_select_friend = null;
    target.iv_select_close = null;

    // Listeners capture the target, so they are removed through the private references before
    // target is cleared.
    rlPublicView.setOnClickListener(null);
    rlPublicView = null;
    rlFriendView.setOnClickListener(null);
    rlFriendView = null;
    rlCloseView.setOnClickListener(null);
    rlCloseView = null;
    rlFinishView.setOnClickListener(null);
    rlFinishView = null;

    this.target = null;
  }
}
