/*
 * Binds the login button, close icon and two gold text views of a NewGiftDialog from its inflated
 * root. unbind clears the same four fields once and throws if it is called again.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelmevex.app174478.R;

public class NewGiftDialog_ViewBinding<T extends NewGiftDialog> implements Unbinder {
    protected T target;

    public NewGiftDialog_ViewBinding(T target, View source) {
        this.target = target;

        // Field names keep the dialog's mixed styles, btnLoginGet beside imv_close; the quoted
        // text only labels the error thrown when an id is missing or a view has another type.
        target.btnLoginGet = Utils.findRequiredViewAsType(source, R.id.btn_login_get, "field 'btnLoginGet'", Button.class);
        target.imv_close = Utils.findRequiredViewAsType(source, R.id.imv_close, "field 'imv_close'", ImageView.class);
        target.tv_gold_num = Utils.findRequiredViewAsType(source, R.id.tv_gold_num, "field 'tv_gold_num'", TextView.class);
        target.tv_gold_name = Utils.findRequiredViewAsType(source, R.id.tv_gold_name, "field 'tv_gold_name'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind; target is nulled before the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnLoginGet = null;
        target.imv_close = null;
        target.tv_gold_num = null;
        target.tv_gold_name = null;
    }
}
