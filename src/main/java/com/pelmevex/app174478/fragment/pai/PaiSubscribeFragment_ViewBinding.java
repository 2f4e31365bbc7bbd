/*
 * Binds subscribe_tabLayout on PaiSubscribeFragment: the constructor finds it under source and
 * checks its type, and unbind nulls it and the target, throwing IllegalStateException when called
 * a second time.
 */
package com.pelmevex.app174478.fragment.pai;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class PaiSubscribeFragment_ViewBinding<T extends PaiSubscribeFragment> implements Unbinder {
  protected T target;

  public PaiSubscribeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.subscribe_tabLayout = Utils.findRequiredViewAsType(source, R.id.subscribe_tabLayout, "field 'subscribe_tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.subscribe_tabLayout = null;

    this.target = null;
  }
}
