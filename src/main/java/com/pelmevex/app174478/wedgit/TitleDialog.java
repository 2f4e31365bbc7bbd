/*
 * Dialog with a title, scrollable message and ok and cancel buttons. showWithTitle sets the title,
 * message and both labels and shows both buttons. showWithOkButton sets only the message and ok
 * label and hides cancel, leaving the title as the layout or an earlier call set it. Callers
 * attach click behaviour through the button getters.
 */
package com.pelmevex.app174478.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmevex.app174478.R;

public class TitleDialog extends Dialog {

    private TextView contentText;
    private TextView titleText;
    private Button okButton;
    private Button cancelButton;

    public TitleDialog(Context context) {
        this(context, R.style.DialogTheme);
        initView();
    }

    public TitleDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_custom_title);
        contentText = (TextView) findViewById(R.id.content);
        titleText = (TextView) findViewById(R.id.tv_title);
        okButton = (Button) findViewById(R.id.ok);
        cancelButton = (Button) findViewById(R.id.cancel);
    }

    public void showWithTitle(String title, String content, String okButtonToast, String cancelButtonToast){
        titleText.setText(title);
        contentText.setText(content);
        // Lets long content scroll inside the text view.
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
        // GONE removes cancel from the layout; showWithTitle restores it.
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
