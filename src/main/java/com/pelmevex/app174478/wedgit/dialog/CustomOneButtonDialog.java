/*
 * Dialog with one button, built only through the static create() factory because both constructors
 * are private. Each setter writes straight into a view found in initViews and returns this, so
 * calls chain, for example create(ctx).setTitle(t).setContent(c).setOkClickListener(l) followed by
 * show(). The OK button has no default listener, so it only closes the dialog if the caller's
 * listener does.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmevex.app174478.R;

public class CustomOneButtonDialog extends Dialog {

    private TextView contentText;
    private TextView titleText;
    private Button okButton;

    private CustomOneButtonDialog(Context context) {
        // Applies the shared dialog theme by delegating to the themed constructor.
        this(context, R.style.DialogTheme);
        initViews();
    }

    private CustomOneButtonDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    private void initViews() {
        // setContentView has to run before the findViewById calls, because they search the
        // dialog's content view.
        setContentView(R.layout.dialog_custom_one_button);
        contentText = (TextView) findViewById(R.id.content);
        okButton = (Button) findViewById(R.id.ok);
        titleText = (TextView) findViewById(R.id.title);
    }

    public static CustomOneButtonDialog create(Context context) {
        return new CustomOneButtonDialog(context);
    }

    public CustomOneButtonDialog setTitle(String title) {
        titleText.setText(title);
        return this;
    }

    public CustomOneButtonDialog setContent(String content) {
        contentText.setText(content);
        return this;
    }

    public CustomOneButtonDialog setOkText(String okText) {
        okButton.setText(okText);
        return this;
    }

    /**
     * The listener replaces any earlier one, and it has to call dismiss() itself if the button
     * should close the dialog.
     */
    public CustomOneButtonDialog setOkClickListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
        return this;
    }

}
