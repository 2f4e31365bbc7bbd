/*
 * Binds the checkbox and two buttons of a NearbyHintDialog from its inflated root. unbind nulls
 * them once and throws on a second call.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class NearbyHintDialog_ViewBinding<T extends NearbyHintDialog> implements Unbinder {
    protected T target;

    public NearbyHintDialog_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, so the layout must
        // keep an AppCompatCheckBox under this id.
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", AppCompatCheckBox.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        target.btnSure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'btnSure'", Button.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the null check above catches any repeat call.
        this.target = null;

        target.checkbox = null;
        target.btnCancel = null;
        target.btnSure = null;
    }
}
