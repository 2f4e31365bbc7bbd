/*
 * Looks up a settings row's title TextView and ToggleButton in the inflated row view and stores
 * them in the holder's fields; unbind later nulls those fields and drops the holder.
 */
package com.pelmevex.app174478.activity.Setting.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.wedgit.ToggleButton;

public class SettingEMChatAdapter$MyViewHolder_ViewBinding<T extends SettingEMChatAdapter.MyViewHolder> implements Unbinder {
    protected T target;

    public SettingEMChatAdapter$MyViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, so a
        // layout mismatch fails when the holder is built.
        target.title = Utils.findRequiredViewAsType(source, R.id.setting_title, "field 'title'", TextView.class);
        target.setting_togglebutton = Utils.findRequiredViewAsType(source, R.id.setting_togglebutton, "field 'setting_togglebutton'", ToggleButton.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call fails here, because the first call sets target to null below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.title = null;
        target.setting_togglebutton = null;

        this.target = null;
    }
}
