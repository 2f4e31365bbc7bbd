/*
 * Adapts a chat's messages into sent and received row layouts and binds each row by message type.
 * setData replaces the adapter's own copy of the messages, and getItemViewType picks the layout
 * from each message's direction. onBindViewHolder first resets the shared holder views, then fills
 * them in a per-type switch. Media locations come from fileUri, which prefers a local file over
 * the remote address, and showImage and play build on it. A single MediaPlayer field is shared by
 * every voice row. It stays alive after a clip until the next play or a call to stopPlaying.
 */
package com.pelmevex.app174478.activity.Chat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Chat.BaiduMapActivity;
import com.pelmevex.app174478.activity.photo.PhotoSeeAndSaveChatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The messages of one chat, oldest first: received ones on the left with the partner's avatar, sent
 * ones on the right with their send status. An image opens the image viewer, a location the map, a
 * voice clip plays, a video opens in the device's player.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MessageHolder> {
    /**
     * The view type values returned by getItemViewType and read in onCreateViewHolder.
     */
    private static final int TYPE_RECEIVED = 0;
    private static final int TYPE_SENT = 1;
    /** A time is shown above a message that comes more than this after the one before it. */
    private static final long TIME_GAP = 5 * 60 * 1000L;

    private final Activity activity;
    private final LayoutInflater inflater;
    /**
     * Owned by the adapter. Changes to a caller's list do not show until the next setData.
     */
    private final List<EMMessage> messages = new ArrayList<>();
    private String partnerAvatar;
    private String myAvatar;
    /**
     * At most one player exists at a time; it is null when none is held.
     */
    private MediaPlayer player;

    public ChatMessageAdapter(Activity activity, String partnerAvatar, String myAvatar) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.partnerAvatar = partnerAvatar;
        this.myAvatar = myAvatar;
    }

    public void setData(List<EMMessage> list) {
        messages.clear();
        // The list must not be null, since ArrayList.addAll throws on null.
        messages.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only Direct.SEND uses the sent layout; every other direction is treated as received.
        return messages.get(position).direct() == EMMessage.Direct.SEND ? TYPE_SENT : TYPE_RECEIVED;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(inflater.inflate(viewType == TYPE_SENT ? R.layout.item_chat_sent
                : R.layout.item_chat_received, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        final EMMessage message = messages.get(position);
        // TIME_GAP is 300000 ms. For example, with the previous message at 10:00:00, a message at
        // 10:05:00 is exactly 300000 ms later and is not "more than", so its time is hidden. A
        // message at 10:05:01 shows its time. The first row always shows its time.
        boolean showTime = position == 0 || message.getMsgTime() - messages.get(position - 1).getMsgTime() > TIME_GAP;
        holder.timeText.setVisibility(showTime ? View.VISIBLE : View.GONE);
        // The text is set even when hidden, so a later rebind only has to toggle visibility.
        holder.timeText.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
        String avatar = message.direct() == EMMessage.Direct.SEND ? myAvatar : partnerAvatar;
        // An empty or null avatar string is parsed as an empty Uri.
        holder.avatar.setImageURI(Uri.parse(TextUtils.isEmpty(avatar) ? "" : avatar));
        // statusText is null when the inflated layout has no tv_status view. FAIL shows the
        // failure text, SUCCESS shows nothing, and any other status shows the sending text.
        if (holder.statusText != null) {
            holder.statusText.setText(message.status() == EMMessage.Status.FAIL ? "发送失败"
                    : message.status() == EMMessage.Status.SUCCESS ? "" : "发送中");
        }
        // Recycled holders can move between message types, so image visibility, text visibility
        // and the click listener are reset before the switch. Without this, an image row's picture
        // or tap action would leak into a text row.
        holder.image.setVisibility(View.GONE);
        holder.contentText.setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(null);
        // Every type other than the four named cases is bound as a video.
        switch (message.getType()) {
            case TXT:
                holder.contentText.setText(((TextMessageBody) message.getBody()).getMessage());
                break;
            case IMAGE:
                holder.contentText.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageURI(Uri.parse(fileUri((FileMessageBody) message.getBody())));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showImage(message);
                    }
                });
                break;
            case VOICE:
                // Shows the body's reported length followed by a quote mark.
                holder.contentText.setText("语音 " + ((VoiceMessageBody) message.getBody()).getLength() + "\"");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        play(fileUri((FileMessageBody) message.getBody()));
                    }
                });
                break;
            case LOCATION:
                final LocationMessageBody location = (LocationMessageBody) message.getBody();
                holder.contentText.setText("[位置] " + location.getAddress());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, BaiduMapActivity.class);
                        // The extra keys are read by the map screen and are kept exactly as
                        // spelled.
                        intent.putExtra("open_from_chat_histore", true);
                        intent.putExtra("latitude", location.getLatitude());
                        intent.putExtra("longitude", location.getLongitude());
                        intent.putExtra("address", location.getAddress());
                        activity.startActivity(intent);
                    }
                });
                break;
            default:
                final VideoMessageBody video = (VideoMessageBody) message.getBody();
                // The length is scaled by 1000 before DateUtils.toTime; for example, 15 becomes
                // 15000.
                holder.contentText.setText("[视频] " + DateUtils.toTime(video.getLength() * 1000));
                // A local thumbnail is used only when its file still exists, otherwise the remote
                // thumbnail address. If both are empty, the image stays hidden from the reset
                // above.
                String thumb = !TextUtils.isEmpty(video.getLocalThumb()) && new File(video.getLocalThumb()).exists()
                        ? "file://" + video.getLocalThumb() : video.getThumbnailUrl();
                if (!TextUtils.isEmpty(thumb)) {
                    holder.image.setVisibility(View.VISIBLE);
                    holder.image.setImageURI(Uri.parse(thumb));
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(fileUri(video)), "video/*");
                        // startActivity throws when no installed app handles video, and that is
                        // turned into a toast.
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(activity, "没有可以播放视频的应用", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }
    }

    /** The sender's own copy when it is still there, else the chat server's address of the file. */
    private static String fileUri(FileMessageBody body) {
        if (!TextUtils.isEmpty(body.getLocalUrl()) && new File(body.getLocalUrl()).exists()) {
            return "file://" + body.getLocalUrl();
        }
        // A null remote address becomes "" so callers always get a string to pass to Uri.parse.
        return body.getRemoteUrl() == null ? "" : body.getRemoteUrl();
    }

    /** Opens the images of the chat in the viewer, at the one tapped. */
    private void showImage(EMMessage tapped) {
        ArrayList<String> images = new ArrayList<>();
        // Stays 0 if the tapped message is not among the image messages.
        int position = 0;
        for (EMMessage message : messages) {
            if (message.getBody() instanceof ImageMessageBody) {
                // Compared by identity. The position is an index into images, not into messages.
                // For example, with messages [text, image A, text, image B] and B tapped, images
                // is [A, B] and position is 1.
                if (message == tapped) {
                    position = images.size();
                }
                images.add(fileUri((FileMessageBody) message.getBody()));
            }
        }
        Intent intent = new Intent(activity, PhotoSeeAndSaveChatActivity.class);
        intent.putStringArrayListExtra("photo_list", images);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    private void play(String uri) {
        // Any earlier clip is released first, so two voice messages never play together.
        stopPlaying();
        try {
            player = new MediaPlayer();
            player.setDataSource(activity, Uri.parse(uri));
            // prepare is synchronous, so start runs only once the source is ready.
            player.prepare();
            player.start();
        } catch (Exception e) {
            // Releases a player that failed partway through setup, so none is left behind.
            stopPlaying();
            Toast.makeText(activity, "无法播放语音", Toast.LENGTH_SHORT).show();
        }
    }

    public void stopPlaying() {
        if (player != null) {
            player.release();
            // Clearing the field makes repeated calls do nothing.
            player = null;
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        SimpleDraweeView avatar;
        TextView contentText;
        SimpleDraweeView image;
        TextView statusText;

        MessageHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdv_avatar);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            image = (SimpleDraweeView) itemView.findViewById(R.id.sdv_image);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
}
