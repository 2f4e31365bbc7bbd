/*
 * Binds the single btn_sure Button of a RemoveLBSDialog and clears it on unbind. The lookup throws
 * when the id is missing or its view is not a Button, and a second unbind throws because target is
 * already null.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class RemoveLBSDialog_ViewBinding<T extends RemoveLBSDialog> implements Unbinder {
    protected T target;

    public RemoveLBSDialog_ViewBinding(T target, View source) {
        this.target = target;

        target.btnSure = Utils.findRequiredViewAsType(source, R.id.btn_sure, "field 'btnSure'", Button.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnSure = null;
    }
}
