/*
 * Binds six views of ForumSearchActivity from an inflated layout: the search bar, the results
 * list, the WebView from com.tencent.smtt.sdk, the progress bar, the root layout and the
 * empty-history panel. Each lookup throws at bind time if the id is missing or the view has
 * another class. No view here gets a click listener, so unbind only nulls the six fields and the
 * target; a second call throws IllegalStateException.
 */
package com.pelmevex.app174478.activity.Forum;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.SearchForumBar;
import com.tencent.smtt.sdk.WebView;

public class ForumSearchActivity_ViewBinding<T extends ForumSearchActivity> implements Unbinder {
  protected T target;

  public ForumSearchActivity_ViewBinding(T target, View view) {
    this.target = target;

    target.searchForumBar = Utils.findRequiredViewAsType(view, R.id.search_forum_Bar, "field 'searchForumBar'", SearchForumBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView_search, "field 'recyclerView'", RecyclerView.class);
    target.x5_webview = Utils.findRequiredViewAsType(view, R.id.x5_webview, "field 'x5_webview'", WebView.class);
    target.progressbar = Utils.findRequiredViewAsType(view, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
    target.ll_root = Utils.findRequiredViewAsType(view, R.id.ll_root, "field 'll_root'", LinearLayout.class);
    target.rl_no_history_data = Utils.findRequiredViewAsType(view, R.id.rl_no_history_data, "field 'rl_no_history_data'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchForumBar = null;
    target.recyclerView = null;
    target.x5_webview = null;
    target.progressbar = null;
    target.ll_root = null;
    target.rl_no_history_data = null;

    this.target = null;
  }
}
