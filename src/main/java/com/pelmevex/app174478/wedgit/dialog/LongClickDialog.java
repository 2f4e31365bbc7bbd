/*
 * The constructor builds a bottom sheet with save and cancel actions. showForImage records the
 * picture URL and shows the sheet, and tapping save dismisses it and passes that stored URL to
 * saveImage. saveImage downloads the URL on a new thread into AppConfig.imagesDir, under a
 * millisecond-timestamp name with an extension taken from the URL path. It then posts the outcome
 * to the main looper, which asks the media scanner to index the file and shows a success or
 * failure toast.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.callback.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bottom menu shown on a long press on a picture in a web page: save the picture to the app's
 * picture folder, or cancel.
 */
public class LongClickDialog extends Dialog {

    private Context context;
    private String imageUrl;
    /**
     * Bound to the main looper so that the toasts and the broadcast run on the UI thread after the
     * background download.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public LongClickDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        setContentView(R.layout.dialog_save_image);
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first is fine because imageUrl stays set after the sheet closes.
                dismiss();
                saveImage(imageUrl);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.AnimBottom);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Opens the menu for the picture at imageUrl.
     */
    public void showForImage(String imageUrl) {
        // An empty URL neither shows the sheet nor replaces the previous imageUrl.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        this.imageUrl = imageUrl;
        show();
    }

    /**
     * Same as showForImage.
     */
    public void showImageMenu(String imageUrl) {
        showForImage(imageUrl);
    }

    private void saveImage(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File saved = null;
                try {
                    File dir = new File(AppConfig.imagesDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // Only the last path segment is checked, case-insensitively; ".../a.PNG" saves
                    // as .png, and ".../pic?x=1" has the segment "pic" and falls back to .jpg.
                    String path = Uri.parse(url).getLastPathSegment();
                    String ext = ".jpg";
                    if (path != null && path.toLowerCase().endsWith(".gif")) {
                        ext = ".gif";
                    } else if (path != null && path.toLowerCase().endsWith(".png")) {
                        ext = ".png";
                    }
                    saved = new File(dir, System.currentTimeMillis() + ext);
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Both connecting and each read give up after 15 seconds with an exception,
                    // which the outer catch reports as a failure.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // HttpURLConnection throws here for HTTP error responses, so no file is
                    // created for them.
                    InputStream in = connection.getInputStream();
                    OutputStream out;
                    try {
                        // If the output file cannot be opened, the input and connection are closed
                        // before the error is rethrown to the outer catch.
                        out = new FileOutputStream(saved);
                    } catch (Exception openError) {
                        in.close();
                        connection.disconnect();
                        throw openError;
                    }
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        // Runs whether or not copying fails, so the input, the file and the
                        // connection are closed before the outer catch deletes a partial file.
                        in.close();
                        out.close();
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (saved != null) {
                        // Removes a partly written file; when the file was never created, delete
                        // does nothing.
                        saved.delete();
                    }
                    // null is the failure signal checked on the main thread.
                    saved = null;
                }
                final File result = saved;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            // Lets the gallery pick up the new file.
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(result)));
                            // The success toast shows the folder the picture was saved into.
                            Toast.makeText(context, "图片已保存至" + result.getParent(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }
}
