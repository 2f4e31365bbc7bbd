/*
 * Declares a Dialog subclass with one ButterKnife-bound button, btnSure, and a protected
 * no-argument constructor.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.app.Dialog;
import android.widget.Button;

import butterknife.BindView;

import com.pelmevex.app174478.R;

public class RemoveLBSDialog extends Dialog {
    @BindView(R.id.btn_sure)
    Button btnSure;

    protected RemoveLBSDialog() {
        super(null);
    }
}
