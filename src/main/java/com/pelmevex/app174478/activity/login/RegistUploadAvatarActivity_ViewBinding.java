/*
 * Connects the activity's views to its fields and click handler. The constructor looks up each
 * view by id, casts it, stores it in the target and sends clicks on four views to target.onClick
 * through DebouncingOnClickListener. unbind() undoes this once by nulling the target's fields and
 * detaching each stored listener; a second call throws IllegalStateException.
 */
package com.pelmevex.app174478.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class RegistUploadAvatarActivity_ViewBinding<T extends RegistUploadAvatarActivity> implements Unbinder {
  protected T target;

  /**
   * The clicked views are kept so unbind() can detach their listeners.
   */
  private View viewBtnFinishRegist;

  private View viewRlChangeAvatar;

  private View viewRlStepOver;

  private View viewRlFinish;

  /**
   * findRequiredView throws when an id is missing from the layout, and its description string
   * names the field or method involved. icon_avatar gets no listener, and rl_finish is kept only
   * for its click, with no field in the target.
   */
  public RegistUploadAvatarActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_finish_regist, "field 'btn_finish_regist' and method 'onClick'");
    target.btn_finish_regist = Utils.castView(view, R.id.btn_finish_regist, "field 'btn_finish_regist'", Button.class);
    viewBtnFinishRegist = view;
    // DebouncingOnClickListener ignores a click that comes before its shared enabled flag is reset
    // on the next main-thread post, so a fast double tap on any bound view calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_change_avatar, "field 'rl_change_avatar' and method 'onClick'");
    target.rl_change_avatar = Utils.castView(view, R.id.rl_change_avatar, "field 'rl_change_avatar'", RelativeLayout.class);
    viewRlChangeAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_step_over, "field 'rl_step_over' and method 'onClick'");
    target.rl_step_over = Utils.castView(view, R.id.rl_step_over, "field 'rl_step_over'", RelativeLayout.class);
    viewRlStepOver = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.icon_avatar = Utils.findRequiredViewAsType(source, R.id.icon_avatar, "field 'icon_avatar'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.rl_finish, "method 'onClick'");
    viewRlFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * The target reference is cleared before any field, so a repeated call fails the null check
   * above instead of touching views that were already released.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_finish_regist = null;
    target.rl_change_avatar = null;
    target.rl_step_over = null;
    target.icon_avatar = null;

    viewBtnFinishRegist.setOnClickListener(null);
    viewBtnFinishRegist = null;
    viewRlChangeAvatar.setOnClickListener(null);
    viewRlChangeAvatar = null;
    viewRlStepOver.setOnClickListener(null);
    viewRlStepOver = null;
    viewRlFinish.setOnClickListener(null);
    viewRlFinish = null;
  }
}
