/*
 * Bottom-sheet dialog with a clear button and a cancel button, stretched to the full screen width
 * and sliding in from the bottom. The cancel button dismisses the dialog on its own, while the
 * clear button is handed out through a getter so the caller can attach its own click action.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.util.ResourceUtil;

public class ClearMessageDialog extends Dialog {

    private LinearLayout layout;
    private Button clearButton;
    private Button cancelButton;

    public ClearMessageDialog(Context context) {
        super(context, R.style.DialogTheme);

        // Inflated with a null parent, so the root's own layout params are dropped and the window
        // size set below decides the final size.
        layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_clear_msg, null, false);
        setContentView(layout);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        // Width is the screen width in pixels and height wraps the content, so the sheet spans
        // edge to edge.
        window.setLayout(ResourceUtil.getScreenWidth(context), WindowManager.LayoutParams.WRAP_CONTENT);
        initViews();
    }

    private void initViews() {
        clearButton = (Button) layout.findViewById(R.id.btn_clear_msg);
        cancelButton = (Button) layout.findViewById(R.id.btn_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 清除消息Button
     */
    public Button getClearButton() {
        // Only the cancel button gets a listener inside this class, so tapping this button does
        // nothing until the caller sets one.
        return clearButton;
    }

}
