/*
 * Shows a copy dialog holding the message given at construction on long press. Returning true
 * consumes the long press, so no normal click follows.
 */
package com.pelmevex.app174478.fragment.pai.listener;

import android.content.Context;
import android.view.View;

import com.pelmevex.app174478.wedgit.dialog.CopyDialog;

public class TipLongClickListener implements View.OnLongClickListener {

    private String message;
    private Context context;

    public TipLongClickListener(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View view) {
        CopyDialog dialog = new CopyDialog(context, message);
        dialog.show();
        return true;
    }
}
