/*
 * Binds WebviewActivity's seven view fields from a root view by resource id, then nulls them on
 * unbind. Each findRequiredViewAsType call throws when the id has no view or the view is not of
 * the given class, naming the field in the message. unbind clears the same fields in the same
 * order and then target, so the null check at its start makes a repeated call throw
 * IllegalStateException.
 */
package com.pelmevex.app174478.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class WebviewActivity_ViewBinding<T extends WebviewActivity> implements Unbinder {
  protected T target;

  public WebviewActivity_ViewBinding(T target, View source) {
    this.target = target;
    // Results are assigned without casts, relying on the generic return type of the lookup.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.rel_root = Utils.findRequiredViewAsType(source, R.id.rel_root, "field 'rel_root'", LinearLayout.class);
    target.icon_share = Utils.findRequiredViewAsType(source, R.id.icon_share, "field 'icon_share'", RelativeLayout.class);
    target.imv_close = Utils.findRequiredViewAsType(source, R.id.imv_close, "field 'imv_close'", ImageButton.class);
    target.rel_top_refresh = Utils.findRequiredViewAsType(source, R.id.rel_top_refresh, "field 'rel_top_refresh'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    target.tv_title = null;
    target.rl_finish = null;
    target.progressbar = null;
    target.rel_root = null;
    target.icon_share = null;
    target.imv_close = null;
    target.rel_top_refresh = null;
    // Clearing target last makes any later unbind throw at the check above.
    this.target = null;
  }
}
