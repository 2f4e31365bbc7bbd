/*
 * Connects ChatContactsFragment's seven view fields to the views in its inflated layout, and later
 * clears them.
 */
package com.pelmevex.app174478.fragment.chat;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.IndexableListView;

public class ChatContactsFragment_ViewBinding<T extends ChatContactsFragment> implements Unbinder {
  /**
   * Held until unbind, and null afterwards, which marks the bindings as cleared.
   */
  protected T target;

  /**
   * ButterKnife's findRequiredViewAsType throws if an ID is missing from source or the view has a
   * different type, so the layout must contain all seven views.
   */
  public ChatContactsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.swiperefreshlayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'", SwipeRefreshLayout.class);
    target.ll_search_contacts = Utils.findRequiredViewAsType(source, R.id.ll_search_contacts, "field 'll_search_contacts'", LinearLayout.class);
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    target.edit_contacts_name = Utils.findRequiredViewAsType(source, R.id.edit_contacts_name, "field 'edit_contacts_name'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", IndexableListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already nulled by the first one and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After unbind the fragment sees null here, which is what its null checks on
    // swiperefreshlayout and listView guard against.
    target.swiperefreshlayout = null;
    target.ll_search_contacts = null;
    target.rlSearch = null;
    target.edit_contacts_name = null;
    target.recyclerView = null;
    target.cancel = null;
    target.listView = null;

    this.target = null;
  }
}
