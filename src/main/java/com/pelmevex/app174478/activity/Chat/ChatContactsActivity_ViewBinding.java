/*
 * Fills the seven ButterKnife-bound fields of ChatContactsActivity from a root view and clears
 * them again. Each lookup by resource ID checks the view's class and makes ButterKnife throw if
 * the view is absent or of another class. The activity finds listview itself, so it is not bound
 * here. unbind nulls the same seven fields and then the target.
 */
package com.pelmevex.app174478.activity.Chat;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class ChatContactsActivity_ViewBinding<T extends ChatContactsActivity> implements Unbinder {
  protected T target;

  public ChatContactsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text only appears in ButterKnife's error message when this lookup fails.
    target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
    target.tool_bar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'tool_bar'", Toolbar.class);
    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
    target.ll_search_contacts = Utils.findRequiredViewAsType(source, R.id.ll_search_contacts, "field 'll_search_contacts'", LinearLayout.class);
    target.edit_contacts_name = Utils.findRequiredViewAsType(source, R.id.edit_contacts_name, "field 'edit_contacts_name'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Reached by any repeated unbind, because the last step of the first call clears this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_finish = null;
    target.tool_bar = null;
    target.swiperefreshlayout = null;
    target.ll_search_contacts = null;
    target.edit_contacts_name = null;
    target.recyclerView = null;
    target.cancel = null;

    this.target = null;
  }
}
