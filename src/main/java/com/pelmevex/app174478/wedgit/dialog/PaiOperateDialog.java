/*
 * Bottom sheet with take-picture, gallery and cancel buttons, stretched to the screen width and
 * sliding in from the bottom. The labels of the two action buttons are set in code, which
 * overrides whatever the layout gives them. Cancel dismisses the sheet itself. The other two
 * buttons are handed out as View getters, so the caller attaches their actions and decides whether
 * to dismiss.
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

public class PaiOperateDialog extends Dialog {
    private final LinearLayout layout;
    private final Context context;
    private Button takePictureButton;
    private Button galleryButton;
    private Button cancelButton;

    public PaiOperateDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        // Inflated without a parent, so the size comes only from the window.setLayout call below.
        layout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.dialog_pai_operate, null);
        setContentView(layout);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        window.setLayout(ResourceUtil.getScreenWidth(this.context), WindowManager.LayoutParams.WRAP_CONTENT);
        initViews();
    }

    private void initViews() {
        takePictureButton = (Button) layout.findViewById(R.id.btn_take_picture);
        galleryButton = (Button) layout.findViewById(R.id.btn_open_photo_gallery);
        cancelButton = (Button) layout.findViewById(R.id.cancel);

        // These two labels are set after inflation, so they replace the layout's text for these
        // buttons.
        takePictureButton.setText("拍照");
        galleryButton.setText("从相册选择");

        // Cancel is the only button this class wires. The other two do nothing until the caller
        // sets their listeners.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 开启相册Button
     */
    public View getGalleryButton() {
        // Typed as View, so callers can attach listeners without a cast but need one to change
        // Button-specific state.
        return galleryButton;
    }

    /**
     * 拍照Button
     */
    public View getTakePictureButton() {
        // Same as the gallery getter: no listener is attached here, and the sheet stays open after
        // a tap unless the caller dismisses it.
        return takePictureButton;
    }
}
