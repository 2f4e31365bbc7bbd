/*
 * Presents a bottom-anchored, full-width share sheet whose row of items is a horizontal
 * RecyclerView fed by WebviewShareAdapter. The constructor inflates the layout and wires the views
 * and listeners once. After that, each showShare call builds a WebviewShareEntity, hands it to the
 * adapter and shows the dialog. The dialog's Handler is shared with the adapter, and a what-1
 * message sent through it closes the dialog. The copy-link row copies the url cached by the most
 * recent showShare call.
 */
package com.pelmevex.app174478.wedgit.dialog2;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.webview.WebviewShareEntity;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.wedgit.dialog2.adapter.WebviewShareAdapter;

public class WebviewShareDialog extends Dialog {

  private LinearLayout contentView;
  private RecyclerView recyclerView;
  private Button cancelButton;
  private LinearLayout refreshLayout, copyUrlLayout;
  private WebviewShareAdapter shareAdapter;
  private LinearLayoutManager layoutManager;
  private Context context;
  private WebviewShareEntity shareEntity;
  private String webviewUrl;

  /**
   * Only what 1 is acted on, by dismissing the dialog; every other code falls through untouched.
   * Returning false leaves the message marked as not consumed.
   */
  Handler handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          dismiss();
          break;
      }
      return false;
    }
  });

  public WebviewShareDialog(Context context) {
    super(context, R.style.DialogTheme);
    this.context = context;
    contentView = (LinearLayout) LayoutInflater.from(context)
        .inflate(R.layout.dialog_webview_share, null);
    setContentView(contentView);
    Window window = getWindow();
    window.setGravity(Gravity.BOTTOM);
    window.setWindowAnimations(R.style.AnimBottom);
    // The width is the full screen width from ResourceUtil and the height wraps the content, so
    // the sheet spans edge to edge along the bottom.
    window.setLayout(ResourceUtil.getScreenWidth(this.context), ViewGroup.LayoutParams.WRAP_CONTENT);
    setCanceledOnTouchOutside(true);
    initViews();
  }

  private void initViews() {
    recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
    cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
    refreshLayout = (LinearLayout) contentView.findViewById(R.id.ll_refresh);
    copyUrlLayout = (LinearLayout) contentView.findViewById(R.id.ll_copy_url);
    // The adapter receives this same Handler, so a what-1 message it sends closes this dialog.
    shareAdapter = new WebviewShareAdapter(context, handler);
    recyclerView.setAdapter(shareAdapter);
    layoutManager = new LinearLayoutManager(context, LinearLayout.HORIZONTAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    setListeners();
  }

  public void showShare(String link, String copyUrl, String title, String dontSurpport, String shareImageUrl,
      String imageFile, int isFavourite, Bitmap thumbBitmap) {

    // An empty link is replaced by "0", so the entity never receives an empty url.
    String url = StringUtils.isEmpty(link) ? "0" : link;

    shareEntity = new WebviewShareEntity(url, title, dontSurpport, shareImageUrl, imageFile, isFavourite);
    // The link that gets copied comes from copyUrl, not link. The "" + prefix turns a null
    // copyUrl into the text "null" rather than passing null on.
    shareEntity.setWebviewUrl("" + copyUrl);
    // Cached for the copy-link listener, which reads it when tapped; until showShare has run it is
    // null.
    webviewUrl = shareEntity.getWebviewUrl();
    // The data is handed over before show() is called, so the items reflect this share when the
    // dialog appears.
    shareAdapter.setShareData(shareEntity, thumbBitmap);
    show();
  }

  private void setListeners() {
    copyUrlLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener copies the cached webviewUrl, not the entity's link, so a later showShare
        // changes what gets copied.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);

        clipboardManager.setPrimaryClip(ClipData.newPlainText("label", webviewUrl));
        dismiss();
        Toast.makeText(context, "拷贝链接成功", Toast.LENGTH_SHORT).show();
        LogUtil.logWithTag("copy_cilciListener", "link: " + webviewUrl);
      }
    });

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }

  /**
   * setListeners attaches no listener to refreshLayout; callers obtain it through this getter to
   * handle its taps.
   */
  public LinearLayout getRefreshLayout() {
    return refreshLayout;
  }

  public LinearLayout getCopyUrlLayout() {
    return copyUrlLayout;
  }

  /**
   * These four methods only forward to the adapter, which decides what changes in the list.
   */
  public void showCopyUrlItem() {
    shareAdapter.showCopyUrlItem();
  }

  public void hideCopyUrlItem() {
    shareAdapter.hideCopyUrlItem();
  }

  public void refreshAdapter() {
    shareAdapter.refresh();
  }

  public void refreshAll() {
    shareAdapter.refreshAll();
  }
}
