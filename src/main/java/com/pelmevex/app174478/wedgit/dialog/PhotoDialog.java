/*
 * A centered photo-source dialog with camera, album and cancel rows that forwards each tap to a
 * PhotoActionListener. The constructor inflates and binds the layout, sets the window's gravity,
 * animation and width, and attaches click handlers. The handlers read the listener field at click
 * time, so setListener may be called before or after show. With no listener set, taps do nothing
 * and the dialog stays open.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.util.ResourceUtil;

public class PhotoDialog extends Dialog {
    Context context;
    /**
     * Public and also settable through setListener; null means clicks are ignored.
     */
    public PhotoActionListener listener;
    @BindView(R.id.linear_cancel)
    LinearLayout linear_cancel;
    @BindView(R.id.relative_camera)
    RelativeLayout relative_camera;
    @BindView(R.id.relative_album)
    RelativeLayout relative_album;

    public PhotoDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_photo, null, false);
        setContentView(view);
        ButterKnife.bind(this, view);

        Window dialogWindow = getWindow();

        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.AnimBottom);
        // Width is 78% of the screen width truncated to int, so 1080 px gives 842; the height
        // wraps the content.
        dialogWindow.setLayout(
                (int) (ResourceUtil.getScreenWidth(context) * 0.78), LinearLayout.LayoutParams.WRAP_CONTENT);

        setListeners();

    }

    private void setListeners() {
        linear_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog never dismisses itself on these taps; the listener has to close it,
                // including on cancel.
                if (listener != null)
                    listener.onCancelClick(v);
            }
        });
        relative_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCameraClick(v);
            }
        });
        relative_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAlbumClick(v);
            }
        });
    }

    public void setListener(PhotoActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the tapped row view, not the dialog.
     */
    public interface PhotoActionListener {
        void onCameraClick(View view);
        void onAlbumClick(View view);
        void onCancelClick(View view);
    }

}
