/*
 * A small dialog with one tappable row that copies a fixed piece of text to the clipboard, shows a
 * toast and then closes itself.
 */
package com.pelmevex.app174478.wedgit.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelmevex.app174478.R;

public class CopyDialog extends Dialog {

    Context context;
    String text;
    RelativeLayout copyLayout;
    public CopyDialog(Context context,String text) {
        super(context,R.style.DialogTheme);
        this.text=text;
        this.context=context;
        setupViews();
    }

    /**
     * The window is sized from the display metrics before the row is wired, using integer
     * division: four fifths of the width and one twelfth of the height. A 1080×1920 display gives
     * an 864×160 window.
     */
    private void setupViews() {
        setContentView(R.layout.dialog_item_long_click);
        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        lp.width = displayMetrics.widthPixels * 4 / 5;
        lp.height = displayMetrics.heightPixels / 12;
        getWindow().setAttributes(lp);

        copyLayout= (RelativeLayout) findViewById(R.id.rl_copy);
        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip is plain text labelled onItemLongClick, and its content is the string
                // passed to the constructor.
                cmb.setPrimaryClip(ClipData.newPlainText("onItemLongClick", text));
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }
}
