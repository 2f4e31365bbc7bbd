/*
 * Shows chat conversations, one row each. Every row is derived from the conversation's last
 * message. peerOf picks the other user, peerAttribute reads that user's nickname and avatar from
 * message attributes, and summary turns the message into one line of text. The host replaces rows
 * with setData or empties them with clearData. A tap starts ChatActivity from the Activity given
 * to the constructor.
 */
package com.pelmevex.app174478.activity.Chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Chat.ChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat conversations, one row each: the other user's avatar and name (as the messages carry them),
 * the last message, its time and the unread count. Tapping a row opens the chat with that user.
 */
public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only to create the inflater. Screens are started from activity.
     */
    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    private List<EMConversation> conversations = new ArrayList<>();

    public ConversationAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Shows a copy of list; clearData empties only the rows, not the caller's list.
     */
    public void setData(List<EMConversation> list) {
        conversations.clear();
        if (list != null) {
            conversations.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        conversations.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConversationViewHolder(inflater.inflate(R.layout.item_conversation, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConversationViewHolder conversationHolder = (ConversationViewHolder) holder;
        EMConversation conversation = conversations.get(position);
        // Can be null. Every helper below accepts a null message.
        EMMessage last = conversation.getLastMessage();
        final String peer = peerOf(conversation);
        // If the message carries no usable nickname, the row shows the peer's user name instead.
        final String name = peerAttribute(last, "nickname", peer);
        // With no avatar attribute this is "", which parses to an empty Uri.
        final String avatar = peerAttribute(last, "headimg", "");
        conversationHolder.nameText.setText(name == null ? "" : name);
        conversationHolder.avatarView.setImageURI(Uri.parse(avatar));
        conversationHolder.contentText.setText(summary(last));
        // Month-day and 24-hour time taken from the message's timestamp in milliseconds. With no
        // last message the time is left blank.
        conversationHolder.timeText.setText(last == null ? "" : DateFormat.format("MM-dd HH:mm", last.getMsgTime()));
        int unread = conversation.getUnreadMsgCount();
        if (unread > 0) {
            conversationHolder.unreadText.setVisibility(View.VISIBLE);
            // Counts above 99 are capped. For example, 150 unread shows "99+" and 7 shows "7".
            conversationHolder.unreadText.setText(unread > 99 ? "99+" : String.valueOf(unread));
        } else {
            conversationHolder.unreadText.setVisibility(View.GONE);
        }
        // peer, name and avatar are final locals, so each listener captures the values for its own
        // row at bind time.
        conversationHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("uid", "" + peer);
                intent.putExtra("nickname", "" + name);
                intent.putExtra("headimagename", avatar);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * The other user of a conversation: the sender of the last message, or its receiver when the
     * current user sent it.
     */
    private String peerOf(EMConversation conversation) {
        EMMessage last = conversation.getLastMessage();
        if (last == null) {
            // An empty conversation falls back to the conversation's own user name.
            return conversation.getUserName();
        }
        String name = last.getFrom();
        // If the sender is missing or is the current user (that uid turned into a String), the
        // other user is the last message's user name.
        if (name == null || name.equals(MyApplication.getInstance().getUid() + "")) {
            name = last.getUserName();
        }
        return name;
    }

    /**
     * What the messages say of the other user: a received message carries the sender's nickname and
     * headimg, a sent one the receiver's as to_nickname and to_headimg.
     */
    private static String peerAttribute(EMMessage message, String name, String fallback) {
        if (message == null) {
            return fallback;
        }
        // Received messages are read under the plain key; sent messages under the same key with
        // "to_" in front.
        String value = message.direct() == EMMessage.Direct.RECEIVE
                ? message.getStringAttribute(name, null) : message.getStringAttribute("to_" + name, null);
        // A missing or empty value, or the literal text "null", counts as absent and returns
        // fallback.
        return value == null || value.length() == 0 || value.equals("null") ? fallback : value;
    }

    /** The last message in one line. */
    private static String summary(EMMessage message) {
        if (message == null) {
            return "";
        }
        // Text shows its body and location shows a label plus the address. Image and voice each
        // get a fixed bracketed label, and every other type falls to the default label.
        switch (message.getType()) {
            case TXT:
                return ((TextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case LOCATION:
                return "[位置] " + ((LocationMessageBody) message.getBody()).getAddress();
            default:
                return "[视频]";
        }
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    static class ConversationViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView timeText;
        TextView unreadText;
        TextView contentText;
        SimpleDraweeView avatarView;

        ConversationViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            unreadText = (TextView) itemView.findViewById(R.id.tv_unread);
        }
    }
}
