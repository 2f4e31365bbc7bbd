/*
 * Finds a login drop-down row's user-name TextView, delete area and row area in the inflated view,
 * assigns them to the holder, and clears them on unbind.
 */
package com.pelmevex.app174478.activity.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class LoginDropDownAdapter$ViewHolder_ViewBinding<T extends LoginDropDownAdapter.ViewHolder> implements Unbinder {
    protected T target;

    public LoginDropDownAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // The TextView with id textview goes into the field phone, where LoginDropDownAdapter
        // writes the user name.
        target.phone = Utils.findRequiredViewAsType(source, R.id.textview, "field 'phone'", TextView.class);
        target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", LinearLayout.class);
        target.linear_phone = Utils.findRequiredViewAsType(source, R.id.linear_phone, "field 'linear_phone'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.phone = null;
        target.delete = null;
        target.linear_phone = null;

        this.target = null;
    }
}
