/*
 * Lists wallet notices backed directly by the caller's list, plus one footer row at the end whose
 * views follow footerState. The host appends pages with addData, empties with clear, and switches
 * the footer with setFooterState. The retry link sends
 * WalletDetailActivity.FootView_GET_DATA_AGAIN to the host's Handler. getItemViewType marks rows
 * with 1204 or 1203, and onCreateViewHolder picks the holder by those same two values.
 */
package com.pelmevex.app174478.activity.Chat.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Chat.WalletDetailActivity;
import com.pelmevex.app174478.entity.chat.WalletEntity;

import java.util.List;

/**
 * Wallet notices (rewards received, invitation bonuses), with one trailing footer row. The footer's
 * retry posts 1103 to the handler.
 */
public class WalletDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private Handler handler;
    /**
     * Must be non-null: getItemCount calls size() on it before any data arrives.
     */
    private List<WalletEntity.WalletDetailData.WalletMessageData> messages;
    // footer states: 1103 loading, 1104 load more, 1105 no more, 1106 retry
    private int footerState = 1103;

    /**
     * Keeps the caller's list; clear and addData change that same list.
     */
    public WalletDetailAdapter(Context context, List<WalletEntity.WalletDetailData.WalletMessageData> messages, Handler handler) {
        this.context = context;
        this.messages = messages;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);
    }

    // 1204: notice row, 1203: footer (last position)
    @Override
    public int getItemViewType(int position) {
        // Every position before the last is a notice. Example: with 2 notices getItemCount is 3,
        // positions 0 and 1 are notices, and position 2 is the footer. With no notices, position 0
        // is the footer.
        if (position < getItemCount() - 1) {
            return 1204;
        }
        return 1203;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1204) {
            return new MessageViewHolder(inflater.inflate(R.layout.item_wallet_detail, parent, false));
        }
        return new FooterViewHolder(inflater.inflate(R.layout.item_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageViewHolder) {
            MessageViewHolder messageHolder = (MessageViewHolder) holder;
            // Only positions below messages.size() get a MessageViewHolder, so this index is in
            // range.
            WalletEntity.WalletDetailData.WalletMessageData message = messages.get(position);
            // Null title, content or time is shown as empty text, so reused rows do not keep old
            // values.
            messageHolder.titleText.setText(message.getTitle() == null ? "" : message.getTitle());
            messageHolder.contentText.setText(message.getContent() == null ? "" : message.getContent());
            messageHolder.timeText.setText(message.getTime() == null ? "" : message.getTime());
        } else if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size() + 1;
    }

    private void bindFooter(FooterViewHolder footerHolder) {
        // Each known state shows exactly one footer view. Any other value falls to default and
        // leaves the views as they were last bound.
        switch (footerState) {
            case 1103:
                footerHolder.progressBar.setVisibility(View.VISIBLE);
                footerHolder.loadMoreText.setVisibility(View.GONE);
                footerHolder.noMoreText.setVisibility(View.GONE);
                footerHolder.retryText.setVisibility(View.GONE);
                break;
            case 1104:
                footerHolder.progressBar.setVisibility(View.GONE);
                footerHolder.loadMoreText.setVisibility(View.VISIBLE);
                footerHolder.noMoreText.setVisibility(View.GONE);
                footerHolder.retryText.setVisibility(View.GONE);
                break;
            case 1105:
                footerHolder.progressBar.setVisibility(View.GONE);
                footerHolder.loadMoreText.setVisibility(View.GONE);
                footerHolder.noMoreText.setVisibility(View.VISIBLE);
                footerHolder.retryText.setVisibility(View.GONE);
                break;
            case 1106:
                footerHolder.progressBar.setVisibility(View.GONE);
                footerHolder.loadMoreText.setVisibility(View.GONE);
                footerHolder.noMoreText.setVisibility(View.GONE);
                footerHolder.retryText.setVisibility(View.VISIBLE);
                // The retry tap reaches the host's Handler, which handles the retry.
                footerHolder.retryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.sendEmptyMessage(WalletDetailActivity.FootView_GET_DATA_AGAIN);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Appends into the caller's list, which is the same list shared with the caller. A null list
     * is ignored and triggers no refresh.
     */
    public void addData(List<WalletEntity.WalletDetailData.WalletMessageData> list) {
        if (list != null) {
            messages.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the caller's list too, leaving only the footer row.
     */
    public void clear() {
        messages.clear();
        notifyDataSetChanged();
    }

    /**
     * Redraws just the footer row, at getItemCount() - 1.
     */
    public void setFooterState(int state) {
        this.footerState = state;
        notifyItemChanged(getItemCount() - 1);
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView contentText;
        TextView timeText;

        MessageViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView noMoreText;
        TextView retryText;
        TextView loadMoreText;
        LinearLayout footerLayout;

        FooterViewHolder(View rootView) {
            super(rootView);
            progressBar = (ProgressBar) rootView.findViewById(R.id.pro_footer);
            noMoreText = (TextView) rootView.findViewById(R.id.tv_footer_nomore);
            retryText = (TextView) rootView.findViewById(R.id.tv_footer_again);
            loadMoreText = (TextView) rootView.findViewById(R.id.tv_footer_loadmore);
            footerLayout = (LinearLayout) rootView.findViewById(R.id.ll_footer);
        }
    }
}
