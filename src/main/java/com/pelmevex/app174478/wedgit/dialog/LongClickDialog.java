package com.pelmevex.app174478.wedgit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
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
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public LongClickDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#f5f5f5"));
        TextView save = createItem("保存图片");
        root.addView(save, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        TextView cancel = createItem(context.getString(R.string.cancel));
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        cancelParams.topMargin = dp(8);
        root.addView(cancel, cancelParams);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                saveImage(imageUrl);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.AnimBottom);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private TextView createItem(String text) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(Color.parseColor("#333333"));
        item.setBackgroundColor(Color.WHITE);
        return item;
    }

    /**
     * Opens the menu for the picture at imageUrl.
     */
    public void showForImage(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        this.imageUrl = imageUrl;
        show();
    }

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
                    String path = Uri.parse(url).getLastPathSegment();
                    String ext = ".jpg";
                    if (path != null && path.toLowerCase().endsWith(".gif")) {
                        ext = ".gif";
                    } else if (path != null && path.toLowerCase().endsWith(".png")) {
                        ext = ".png";
                    }
                    saved = new File(dir, System.currentTimeMillis() + ext);
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(saved);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        in.close();
                        out.close();
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    saved = null;
                }
                final File result = saved;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            // Lets the gallery pick up the new file.
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(result)));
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
