/*
 * Shows a paged list of message notifications followed by one footer row that reflects the loading
 * state. Each tip row shows the sender's avatar, name and time, an optional title and reply
 * target, and either a like icon or formatted content; tapping the avatar opens PersonHomeActivity
 * and tapping the row opens PostActivity for the related post. The caller appends pages with
 * addTips and sets the footer state with setMode, and it receives message 1 on the given Handler
 * when the footer's retry label is tapped.
 */
package com.pelmevex.app174478.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Forum.PostActivity;
import com.pelmevex.app174478.activity.My.PersonHomeActivity;
import com.pelmevex.app174478.entity.my.TipMessageEntity;
import com.pelmevex.app174478.util.ContentSpanUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class TipMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<TipMessageEntity> tips;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Footer state: 1 is loading, 2 is no more, 3 is tap to retry; -1 or any other value hides the
     * footer.
     */
    private int mode = -1;
    private Handler handler;

    public TipMessageAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler=handler;
        this.inflater = LayoutInflater.from(context);
        tips = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only 0 and 1, so one of the two branches always runs.
        RecyclerView.ViewHolder holder = null;
        View root = null;
        if (viewType == 0) {
            root = inflater.inflate(R.layout.item_forum_message_detail, parent, false);
            holder = new TipViewHolder(root);
        } else if (viewType == 1) {
            root = inflater.inflate(R.layout.item_footer, parent, false);
            holder = new FooterViewHolder(root);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer; with 3 tips, positions 0 to 2 are tips and
        // position 3 is the footer.
        return position + 1 == getItemCount() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TipViewHolder) {
            TipViewHolder viewHolder = (TipViewHolder) holder;
            final TipMessageEntity tip = tips.get(position);
            // The Fresco drawee view loads the avatar from the parsed Uri.
            Uri uri = Uri.parse(tip.getFriend_icon());
            viewHolder.headImage.setImageURI(uri);
            viewHolder.headImage.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonHomeActivity.class);
                    // The user id is passed as a string by concatenating it with an empty string.
                    intent.putExtra("uid", tip.getFriend_id() + "");
                    context.startActivity(intent);
                }
            });
            String title = tip.getTitle();
            // Rows are recycled, so visibility is set in both branches to undo whatever state a
            // previous tip left.
            if (StringUtils.isEmpty(title)) {
                viewHolder.titleView.setVisibility(View.GONE);
            } else {
                viewHolder.titleView.setVisibility(View.VISIBLE);
                viewHolder.titleView.setText(title);
            }
            viewHolder.authorName.setText(tip.getFriend_name() + "");
            String replyUserName = tip.getReply_username();
            // When there is no reply target, both the label and the name are hidden.
            if (StringUtils.isEmpty(replyUserName)) {
                viewHolder.replyLabel.setVisibility(View.GONE);
                viewHolder.replyerName.setVisibility(View.GONE);
            } else {
                viewHolder.replyerName.setText(replyUserName);
                viewHolder.replyerName.setVisibility(View.VISIBLE);
                viewHolder.replyLabel.setVisibility(View.VISIBLE);
            }
            viewHolder.timeView.setText(tip.getTime() + "");
            // A belong_type of "0" or "2" shows the like icon instead of the content; any other
            // value, including null, shows the formatted content.
            if ("0".equals(tip.getBelong_type())||"2".equals(tip.getBelong_type())) {
                viewHolder.likeIcon.setVisibility(View.VISIBLE);
                viewHolder.contentView.setVisibility(View.GONE);
            } else {
                viewHolder.likeIcon.setVisibility(View.GONE);
                viewHolder.contentView.setVisibility(View.VISIBLE);
                // Concatenating with an empty string turns null content into the text null before
                // formatting.
                viewHolder.contentView.setText(ContentSpanUtil.formatMessageContent(context, viewHolder.contentView, tip.getContent() + ""));
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PostActivity.class);
                    // Passes belong_id under the key tid to the post screen.
                    intent.putExtra("tid", tip.getBelong_id());
                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder viewHolder = (FooterViewHolder) holder;
            // The footer is made visible first, so the default case below is the only one that
            // hides it.
            viewHolder.footerView.setVisibility(View.VISIBLE);
            // 1：加载中，2：没有更多，3：点击重新加载
            switch (mode) {
                case 1:
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.againView.setVisibility(View.GONE);
                    viewHolder.noMoreView.setVisibility(View.GONE);
                    break;
                case 2:
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.againView.setVisibility(View.GONE);
                    viewHolder.noMoreView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.againView.setVisibility(View.VISIBLE);
                    viewHolder.noMoreView.setVisibility(View.GONE);
                    break;
                default:
                    viewHolder.footerView.setVisibility(View.GONE);
                    break;
            }
            // The retry label sends message 1 to the handler given to the constructor; what that
            // message triggers is up to the caller.
            viewHolder.againView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(1);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the tip count because of the footer, so an empty list still shows
        // the footer.
        return tips.size() + 1;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        View footerView;
        ProgressBar progressBar;
        TextView noMoreView, againView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerView = itemView;
            progressBar = (ProgressBar) itemView.findViewById(R.id.pro_footer);
            noMoreView = (TextView) itemView.findViewById(R.id.tv_footer_nomore);
            againView = (TextView) itemView.findViewById(R.id.tv_footer_again);
        }
    }

    public static class TipViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        SimpleDraweeView headImage;
        TextView titleView, authorName, contentView, timeView, replyerName,replyLabel;
        ImageView likeIcon;

        public TipViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            headImage = (SimpleDraweeView) itemView.findViewById(R.id.friend_head);
            authorName = (TextView) itemView.findViewById(R.id.tv_reply_author);
            replyLabel= (TextView) itemView.findViewById(R.id.tv_reply);
            replyerName= (TextView) itemView.findViewById(R.id.tv_replyer);
            contentView = (TextView) itemView.findViewById(R.id.tv_reply_content);
            timeView = (TextView) itemView.findViewById(R.id.tv_reply_time);
            titleView = (TextView) itemView.findViewById(R.id.tv_forum_title);
            likeIcon = (ImageView) itemView.findViewById(R.id.img__like);
        }
    }

    /**
     * Rebinds every row so the footer redraws in the new state.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces; call clearTips first to start over.
     */
    public void addTips(List<TipMessageEntity> tips) {
        this.tips.addAll(tips);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException when no tips are loaded.
     */
    public TipMessageEntity firstTip(){
        return this.tips.get(0);
    }

    // 清空消息
    public void clearTips(){
        tips.clear();
        notifyDataSetChanged();
    }
}
