/*
 * A centered confirmation dialog with a title, a message and two buttons: cancel closes it, while
 * ok only calls the ConfirmListener handed to setButtons, so the caller must close it from
 * onConfirm. Title, message, button text and listener are all set after construction, once
 * bindViews has looked up the views in the inflated layout.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.util.ResourceUtil;

public class BlacklistDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private LinearLayout contentView;
    private TextView titleView;
    private TextView messageView;
    private Button cancelButton;
    private Button okButton;

    public BlacklistDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = (LinearLayout) inflater.inflate(R.layout.dialog_join_black,null);
        setContentView(contentView);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.AppTheme);
        // The width is the screen width less ResourceUtil.dp2px(context, 100): if that call
        // returns 300 on a 1080-pixel-wide screen, the dialog is 780 pixels wide. The height
        // follows the content.
        window.setLayout(ResourceUtil.getScreenWidth(this.context) - ResourceUtil.dp2px(context, 100.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        bindViews();
    }

    /**
     * Runs from the constructor right after the layout is inflated, so setContent and setButtons
     * can use these views at any time after construction.
     */
    private void bindViews() {
        titleView = (TextView) contentView.findViewById(R.id.title);
        messageView = (TextView) contentView.findViewById(R.id.message);
        cancelButton = (Button) contentView.findViewById(R.id.cancel);
        okButton = (Button) contentView.findViewById(R.id.ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    public void setContent(String title, String message) {
        titleView.setText(title);
        messageView.setText(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel: dismiss(); break;
            // Ok leaves the dialog open; with no listener set, the tap does nothing at all.
            case R.id.ok : {
                if (listener != null) listener.onConfirm();
                break;
            }
        }
    }

    public void setButtons(String okbtn, String cancelbtn, ConfirmListener mListener) {
        okButton.setText(okbtn);
        cancelButton.setText(cancelbtn);
        listener = mListener;
    }

    public interface ConfirmListener{
        void onConfirm();
    }
    public ConfirmListener listener;
}
