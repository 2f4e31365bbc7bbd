/*
 * Notice dialog that cannot be cancelled. showDisclaimer fills the title, body and button label
 * and then shows the dialog in one call. Because back-press and outside taps are disabled, the
 * listener passed to setOkClickListener has to dismiss the dialog for the button to close it.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmevex.app174478.R;

public class DisclaimerDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;
    private Button okButton;

    public DisclaimerDialog(Context context) {
        this(context, R.style.DialogTheme);
    }

    private DisclaimerDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_disclaimer);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        okButton = (Button) findViewById(R.id.btn_ok);
        // Turns off both back-key cancelling and outside-touch cancelling.
        setCancelable(false);
    }

    public void showDisclaimer(String title, String content, String code) {
        titleView.setText(title);
        contentView.setText(content);
        // The third argument becomes the button label.
        okButton.setText(code);
        show();
    }

    public void setOkClickListener(View.OnClickListener listener) {
        okButton.setOnClickListener(listener);
    }



}
