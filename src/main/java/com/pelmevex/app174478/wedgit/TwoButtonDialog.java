/*
 * Message dialog built on dialog_custom with ok and cancel buttons. showWithButtons fills the
 * message and both labels and shows both buttons, while showWithOkButton shows only ok. Click
 * handling is left to callers, who reach the buttons through the getters.
 */
package com.pelmevex.app174478.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmevex.app174478.R;

public class TwoButtonDialog extends Dialog {

    private TextView contentText;
    private Button okButton;
    private Button cancelButton;

    public TwoButtonDialog(Context context) {
        this(context, R.style.DialogTheme);
        initView();
    }

    public TwoButtonDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_custom);
        contentText = (TextView) findViewById(R.id.content);
        okButton = (Button) findViewById(R.id.ok);
        cancelButton = (Button) findViewById(R.id.cancel);
    }

    public void showWithButtons(String content, String okButtonToast, String cancelButtonToast){
        contentText.setText(content);
        // Long messages scroll inside the text view rather than growing the dialog.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        okButton.setText(okButtonToast);
        cancelButton.setText(cancelButtonToast);
        okButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        show();
    }

    public void showWithOkButton(String content, String okButtonToast){
        contentText.setText(content);
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        okButton.setText(okButtonToast);
        okButton.setVisibility(View.VISIBLE);
        // Hidden with GONE so it takes no space; showWithButtons makes it visible again.
        cancelButton.setVisibility(View.GONE);
        show();
    }

    public Button getOkButton() {
        return okButton;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

}
