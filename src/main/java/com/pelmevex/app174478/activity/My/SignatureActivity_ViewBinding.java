/*
 * Binds a SignatureActivity. edit_signature and btn_save are stored in the target, and btn_save
 * and rl_finish get debounced listeners that forward to target.onClick. rl_finish is looked up
 * only for its listener, so the activity has no field for it. unbind clears both fields and both
 * listeners, once.
 */
package com.pelmevex.app174478.activity.My;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class SignatureActivity_ViewBinding<T extends SignatureActivity> implements Unbinder {
  protected T target;

  private View btnSaveView;

  private View rlFinishView;

  public SignatureActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.edit_signature = Utils.findRequiredViewAsType(source, R.id.edit_signature, "field 'edit_signature'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btn_save' and method 'onClick'");
    target.btn_save = Utils.castView(view, R.id.btn_save, "field 'btn_save'", Button.class);
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The description names only the method, since no field receives this view. A missing
    // rl_finish still throws at bind time.
    view = Utils.findRequiredView(source, R.id.rl_finish, "method 'onClick'");
    rlFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edit_signature = null;
    target.btn_save = null;

    // Listeners hold the target, so they are removed before target is cleared.
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    rlFinishView.setOnClickListener(null);
    rlFinishView = null;

    this.target = null;
  }
}
