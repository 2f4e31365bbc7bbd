/*
 * Centered dialog holding a remark text field with cancel and confirm buttons, sized to 85% of the
 * screen width. Cancel dismisses the dialog itself. The caller gets the text field and the confirm
 * button through getters, reads the entered remark on confirm and decides when to dismiss.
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
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.util.ResourceUtil;

public class RemarkDialog extends Dialog {

    private LinearLayout layout;
    private Button cancelButton;
    private Button confirmButton;
    private EditText remarkEdit;

    public RemarkDialog(Context context) {
        super(context, R.style.DialogTheme);

        layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_add_person_remark, null, false);
        setContentView(layout);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.DialogAnimation);
        // 85% of the screen width, truncated to an int. For example, a 1080 px wide screen gives
        // 918 px.
        window.setLayout((int)(ResourceUtil.getScreenWidth(context) * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
        initViews();
    }

    private void initViews() {
        cancelButton = (Button) layout.findViewById(R.id.btn_cancel);
        confirmButton = (Button) layout.findViewById(R.id.btn_confirm);
        remarkEdit = (EditText) layout.findViewById(R.id.edit_remark);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public EditText getRemarkEdit() {
        // Returns the live field, so its text is whatever the user typed at the moment it is read,
        // including an empty string.
        return remarkEdit;
    }

    public Button getConfirmButton() {
        // No listener is set here. The caller's confirm handler has to call dismiss() to close the
        // dialog.
        return confirmButton;
    }

}
