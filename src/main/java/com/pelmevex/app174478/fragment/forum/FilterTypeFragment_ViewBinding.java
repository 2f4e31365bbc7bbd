/*
 * Binds a FilterTypeFragment's tv_text to the required TextView with that id in the source view.
 * unbind clears the field and the target, so a second call throws IllegalStateException.
 */
package com.pelmevex.app174478.fragment.forum;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class FilterTypeFragment_ViewBinding<T extends FilterTypeFragment> implements Unbinder {
  protected T target;

  public FilterTypeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_text = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tv_text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_text = null;

    this.target = null;
  }
}
