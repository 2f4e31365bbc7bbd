/*
 * Centered dialog holding a page-number input, a current-page label and cancel/confirm text
 * buttons. Cancel dismisses the dialog itself. The input, the label and the confirm button are
 * handed out through getters, so the caller fills in the label, reads the typed text and handles
 * confirm. Outside taps do not close the dialog.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmevex.app174478.R;

public class ForumJumpPageDialog extends Dialog {

    private Context context;
    private View layout;
    private TextView cancelButton;
    private TextView confirmButton;
    private EditText editPage;
    private TextView currentPageText;

    public ForumJumpPageDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        // Inflated with no parent, then sized by window.setLayout so the window wraps its content.
        layout = LayoutInflater.from(context).inflate(R.layout.dialog_forum_jump_page, null);
        setContentView(layout);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.DialogAnimation);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Outside taps no longer dismiss, but the back key and the cancel button still do.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        cancelButton = (TextView) layout.findViewById(R.id.btn_cancel);
        confirmButton = (TextView) layout.findViewById(R.id.btn_confirm);
        editPage = (EditText) layout.findViewById(R.id.edit_page);
        currentPageText = (TextView) layout.findViewById(R.id.tv_forum_current_page);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Returns raw text input, so turning it into a page number and checking its range is up to the
     * caller.
     */
    public EditText getEditPage() {
        return editPage;
    }

    public TextView getConfirmButton() {
        // No listener is set here. The caller adds one and calls dismiss() when the dialog should
        // close.
        return confirmButton;
    }

    public TextView getCurrentPageText() {
        return currentPageText;
    }

    public TextView getCancelButton() {
        return cancelButton;
    }

}
