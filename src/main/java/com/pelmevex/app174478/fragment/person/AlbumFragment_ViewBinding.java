/*
 * Binds AlbumFragment's list view from the inflated layout and clears it on unbind; unbinding a
 * second time throws IllegalStateException.
 */
package com.pelmevex.app174478.fragment.person;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class AlbumFragment_ViewBinding<T extends AlbumFragment> implements Unbinder {
  protected T target;

  public AlbumFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if R.id.lv_ablum is missing or is not a ListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_ablum, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;

    this.target = null;
  }
}
