/*
 * Renders the caller's list of friend messages followed by exactly one footer row. getItemViewType
 * splits rows from the footer by position, and onCreateViewHolder and onBindViewHolder branch on
 * that split. The footer's look comes from footerState, which only setFooterState changes, and it
 * redraws just the last row. An empty list still shows the footer alone. A tap on a message row
 * opens the sender's home page, and the retry view sends a message to the caller's handler.
 */
package com.pelmevex.app174478.activity.Chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.My.PersonHomeActivity;
import com.pelmevex.app174478.entity.chat.ChatFriendEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Make-friends messages (who liked or greeted the user), with one trailing footer row. A row opens
 * the sender's home page, and the footer's retry posts 1103 to the handler.
 */
public class ChatFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Used to start the home-page activity from a row tap.
     */
    private Context context;
    /**
     * Receives the message sent when the footer's retry view is tapped.
     */
    private Handler handler;
    /**
     * Shared with the caller, not copied; after changing it the caller must notify.
     */
    private List<ChatFriendEntity.ChatFriendData> friends;
    // footer states: 1103 loading, 1104 load more, 1105 no more, 1106 retry
    private int footerState = 1103;

    /**
     * Keeps the caller's list, so rows the caller adds show after a notify.
     */
    public ChatFriendAdapter(Context context, List<ChatFriendEntity.ChatFriendData> friends, Handler handler) {
        this.context = context;
        this.friends = friends;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);
    }

    // 1204: message row, 1203: footer (last position)
    @Override
    public int getItemViewType(int position) {
        // For example, with 3 friends the count is 4: positions 0 to 2 are message rows and
        // position 3 is the footer. With no friends, position 0 is the footer.
        if (position < getItemCount() - 1) {
            return 1204;
        }
        return 1203;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1204) {
            return new FriendViewHolder(inflater.inflate(R.layout.item_chat_friend, parent, false));
        }
        return new FooterViewHolder(inflater.inflate(R.layout.item_footer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FriendViewHolder) {
            FriendViewHolder friendHolder = (FriendViewHolder) holder;
            // The position indexes friends directly, because the footer is the only extra row and
            // it always comes after them.
            final ChatFriendEntity.ChatFriendData friend = friends.get(position);
            // An empty avatar skips setImageURI entirely.
            if (!TextUtils.isEmpty(friend.getAvatar())) {
                friendHolder.avatarImage.setImageURI(Uri.parse(friend.getAvatar()));
            }
            friendHolder.nameText.setText(friend.getNickname() == null ? "" : friend.getNickname());
            friendHolder.contentText.setText(friend.getContent() == null ? "" : friend.getContent());
            friendHolder.timeText.setText(friend.getTime() == null ? "" : friend.getTime());
            friendHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonHomeActivity.class);
                    // The user id is passed as a string under the "uid" extra.
                    intent.putExtra("uid", String.valueOf(friend.getUser_id()));
                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer, so the count is never below 1.
        return friends.size() + 1;
    }

    private void bindFooter(FooterViewHolder footerHolder) {
        // Each known state shows exactly one of the four footer views and hides the other three.
        // Any other value leaves the views as they were last bound.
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
                // The click listener is attached only when the footer is bound in the retry state.
                footerHolder.retryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The message code is the same number as the loading state. What happens
                        // next is up to the handler's owner, which may then call setFooterState.
                        handler.sendEmptyMessage(1103);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The state should be one of the four values handled in bindFooter. Only the last position is
     * redrawn; for example, with 10 friends that is position 10.
     */
    public void setFooterState(int state) {
        this.footerState = state;
        notifyItemChanged(getItemCount() - 1);
    }

    class FriendViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarImage;
        TextView nameText;
        TextView contentText;
        TextView timeText;

        FriendViewHolder(View itemView) {
            super(itemView);
            avatarImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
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
