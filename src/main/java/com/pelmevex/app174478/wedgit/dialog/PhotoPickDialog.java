/*
 * Bottom sheet with take-picture, gallery and cancel buttons, stretched to the screen width and
 * sliding in from the bottom. Unlike PaiOperateDialog in the same package, all button labels come
 * from the layout. Cancel dismisses itself. The other two buttons are handed out through getters
 * typed as View, and the caller attaches their actions.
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

public class PhotoPickDialog extends Dialog {


    private final LinearLayout layout;
    private final Context context;
    private Button takePictureButton;
    private Button galleryButton;
    private Button cancelButton;

    public PhotoPickDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        // Inflated with a null parent, so the window.setLayout call below decides the sheet's
        // size.
        layout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.dialog_add_photo, null);
        setContentView(layout);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        // Full screen width in pixels, with the height wrapping the buttons.
        window.setLayout(ResourceUtil.getScreenWidth(this.context), WindowManager.LayoutParams.WRAP_CONTENT);
        initViews();
    }

    private void initViews() {
        takePictureButton = (Button) layout.findViewById(R.id.btn_take_picture);
        galleryButton = (Button) layout.findViewById(R.id.btn_open_photo_gallery);
        cancelButton = (Button) layout.findViewById(R.id.cancel);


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
        // No listener is attached here. The caller's handler also has to dismiss the sheet if it
        // should close after the tap.
        return galleryButton;
    }

    /**
     * 拍照Button
     */
    public View getTakePictureButton() {
        // Typed as View, like the gallery getter. A cast is needed for Button-specific calls.
        return takePictureButton;
    }
}
