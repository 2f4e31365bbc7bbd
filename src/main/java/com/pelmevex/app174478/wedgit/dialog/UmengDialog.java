/*
 * Centered dialog with two buttons whose title, content and button labels are set by the caller.
 * initView inflates the layout, binds the four view fields through ButterKnife, sizes the window
 * to the screen width minus 36dp and makes both buttons forward their clicks to the listener.
 * Neither button dismisses the dialog, so onSure and onCancel have to do it. Before setListeners
 * is called, taps do nothing and the dialog stays open.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.util.ResourceUtil;

public class UmengDialog extends Dialog {


    /**
     * Kept for inflating the layout and measuring the screen in initView.
     */
    Context context;

    public UmengDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        initView();
    }

    @BindView(R.id.dialog_title)
    TextView dialog_title;
    @BindView(R.id.dialog_content)
    TextView dialog_content;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_sure)
    Button btnSure;



    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_normal_hint, null,false);
        this.setContentView(view);
        // Has to run before bindClicks, which uses btnCancel and btnSure as soon as they are
        // bound.
        ButterKnife.bind(this, view);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.AnimBottom);
        // Leaves an 18dp gap on each side. For example, a 1080 px screen at 3x density gives 1080
        // - 108 = 972 px.
        window.setLayout(ResourceUtil.getScreenWidth(context)-ResourceUtil.dp2px(context,36.0F), WindowManager.LayoutParams.WRAP_CONTENT);
        bindClicks();
    }

    /**
     * The parameters shadow the fields of the same name, hence the this. prefix.
     */
    public void setTexts(String dialog_title,String dialog_content){
        this.dialog_title.setText(dialog_title);
        this.dialog_content.setText(dialog_content);
    }

    public UmengDialogListener listener;
    /**
     * The listener is read at click time, so calling this again replaces both labels and the
     * listener on a dialog that is already showing.
     */
    public void setListeners(String surebutton,String cancelText,UmengDialogListener listener){
        btnSure.setText(surebutton);
        btnCancel.setText(cancelText);
        this.listener=listener;

    }
    private void bindClicks() {

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check lets the dialog show before setListeners. A tap is then a no-op
                // and the dialog stays open.
                if(listener!=null)
                    listener.onCancel(view);
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null)
                listener.onSure(view);
            }
        });

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * Each callback receives the tapped button. Nothing in the dialog dismisses it after either
     * callback.
     */
    public interface UmengDialogListener{
        void onSure(View view);
        void onCancel(View view);
    }
}
