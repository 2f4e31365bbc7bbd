/*
 * Backs a horizontal share row with a list of item kinds rebuilt from one flag. The constructor
 * builds the list with only the share item, and showCopyUrlItem or hideCopyUrlItem flip the flag,
 * rebuild and redraw it. setShareData only stores the entity. The click handlers read it when
 * tapped, so the latest data set before a tap is the one used. After either action the adapter
 * sends message 1 to the handler it was given, which the owning dialog uses to close itself.
 */
package com.pelmevex.app174478.wedgit.dialog2.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.webview.WebviewShareEntity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Share targets of a web page's share sheet: "share" hands the page title and link to the
 * system share chooser; "copy link" (shown on request) copies the page link. Each action sends
 * message 1 to the handler, which closes the sheet.
 */
public class WebviewShareAdapter extends RecyclerView.Adapter<WebviewShareAdapter.ShareViewHolder> {

    /**
     * Item kinds kept in items, not RecyclerView view types. Every row inflates the same layout.
     */
    private static final int ITEM_SHARE = 0;
    private static final int ITEM_COPY_URL = 1;

    private Context context;
    private Handler handler;
    private LayoutInflater inflater;
    private WebviewShareEntity shareEntity;
    private Bitmap thumbBitmap;
    /**
     * Share is always first. Copy link follows it only when copyUrlShown is true, so the list
     * holds one or two entries.
     */
    private List<Integer> items = new ArrayList<>();
    /**
     * Starts false, so a new adapter shows only the share item.
     */
    private boolean copyUrlShown = false;

    public WebviewShareAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);
        // Built here so getItemCount is already 1 before any data arrives.
        rebuildItems();
    }

    private void rebuildItems() {
        items.clear();
        items.add(ITEM_SHARE);
        if (copyUrlShown) {
            items.add(ITEM_COPY_URL);
        }
    }

    /**
     * The bitmap is stored alongside the entity. Changing data does not change the item list, so
     * only a redraw is needed.
     */
    public void setShareData(WebviewShareEntity shareEntity, Bitmap thumbBitmap) {
        this.shareEntity = shareEntity;
        this.thumbBitmap = thumbBitmap;
        notifyDataSetChanged();
    }

    /**
     * The flag change has no effect until rebuildItems runs, so every path that changes the flag
     * also rebuilds.
     */
    public void showCopyUrlItem() {
        copyUrlShown = true;
        rebuildItems();
        notifyDataSetChanged();
    }

    public void hideCopyUrlItem() {
        copyUrlShown = false;
        rebuildItems();
        notifyDataSetChanged();
    }

    /**
     * Redraws without rebuilding the item list.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the item list from the current settings and redraws it.
     */
    public void refreshAll() {
        rebuildItems();
        notifyDataSetChanged();
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because both kinds share one layout.
        return new ShareViewHolder(inflater.inflate(R.layout.item_share_dialog_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, int position) {
        // The divider is hidden on every row.
        holder.divider.setVisibility(View.GONE);
        int item = items.get(position);
        if (item == ITEM_SHARE) {
            holder.iconView.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + android.R.drawable.ic_menu_share));
            holder.titleView.setText("分享");
            // Only the icon takes taps, not the title. The listener is set again on each bind
            // because recycled holders may have shown the other kind.
            holder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                    // sendEmptyMessage only queues the message, so the dialog closes after this
                    // click returns and after the chooser was started.
                    handler.sendEmptyMessage(1);
                }
            });
        } else {
            holder.iconView.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + android.R.drawable.ic_menu_edit));
            holder.titleView.setText(context.getString(R.string.forum_copy_url));
            holder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no entity nothing is copied, but the sheet still closes.
                    if (shareEntity != null) {
                        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("label", "" + shareEntity.getWebviewUrl()));
                        Toast.makeText(context, "拷贝链接成功", Toast.LENGTH_SHORT).show();
                    }
                    handler.sendEmptyMessage(1);
                }
            });
        }
    }

    private void share() {
        if (shareEntity == null) {
            return;
        }
        // A null or empty title becomes "" so the text never contains "null".
        String title = TextUtils.isEmpty(shareEntity.getTitle()) ? "" : shareEntity.getTitle();
        String link = TextUtils.isEmpty(shareEntity.getWebviewUrl()) ? shareEntity.getUrl() : shareEntity.getWebviewUrl();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + " " + link);
        Intent chooser = Intent.createChooser(intent, title);
        // Starting an activity from a context that is not an Activity requires NEW_TASK. The
        // adapter may hold such a context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ShareViewHolder extends RecyclerView.ViewHolder {

        View divider;
        SimpleDraweeView iconView;
        TextView titleView;
        LinearLayout itemLayout;

        public ShareViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind.
            divider = itemView.findViewById(R.id.dialog_divier);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon_share);
            titleView = (TextView) itemView.findViewById(R.id.text_title);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }
    }
}
