/*
 * Binds a list of saved videos to a RecyclerView in which an empty list still gives one item, so
 * the empty layout can appear. Every position gets the same view type, chosen by whether the list
 * is empty, so getItemCount and getItemViewType must keep making the same check. The editMode flag
 * applies to every row: it shows the delete icons and blocks the tap that opens the editor. A
 * delete removes the entity from the caller's list, calls its delete, and redraws everything,
 * which switches to the empty row once the last video is gone.
 */
package com.pelmevex.app174478.activity.Pai.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Pai.PaiPublishActivity;
import com.pelmevex.app174478.entity.pai.TempVideoEntity;
import com.pelmevex.app174478.event.setting.TopicHolderB;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

/**
 * The videos recorded earlier and kept on the device, three to a row; with none there is a single
 * full-width row (view type 3). Tapping a video opens the Pai editor with it and closes the list
 * (TopicHolderB). In edit mode each video shows a delete icon instead.
 */
public class TempVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_EMPTY = 3;

    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list; delete taps remove entries from it directly.
     */
    private List<TempVideoEntity> videos;
    private boolean editMode = false;
    /**
     * Text to start the new post with, handed on to the editor.
     */
    private String content;

    public TempVideoAdapter(Context context, List<TempVideoEntity> videos) {
        this.context = context;
        this.videos = videos;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Read when a video is opened, so if it was never set, null is passed on as "content".
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Turns the delete icons on or off.
     */
    public void switchEditMode() {
        editMode = !editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return videos.isEmpty() ? TYPE_EMPTY : TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new EmptyViewHolder(inflater.inflate(R.layout.item_temp_video_empty, parent, false));
        }
        return new VideoViewHolder(inflater.inflate(R.layout.item_temp_video, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty row has nothing to bind.
        if (!(holder instanceof VideoViewHolder)) {
            return;
        }
        final VideoViewHolder videoHolder = (VideoViewHolder) holder;
        final TempVideoEntity video = videos.get(position);
        if (!TextUtils.isEmpty(video.getCover())) {
            // A cover that starts with "/" is loaded as a local file path; anything else is parsed
            // as a URI string.
            videoHolder.coverImage.setImageURI(video.getCover().startsWith("/")
                    ? Uri.fromFile(new File(video.getCover())) : Uri.parse(video.getCover()));
        }
        int seconds = video.getTime_length();
        // Example: 125 seconds gives "02:05"; an hour or more keeps counting in minutes, so 3725
        // gives "62:05".
        videoHolder.durationText.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        videoHolder.deleteImage.setVisibility(editMode ? View.VISIBLE : View.GONE);
        videoHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than at bind time, because earlier
                // deletions shift rows; NO_POSITION (-1) or an index past the end is ignored.
                int current = videoHolder.getAdapterPosition();
                if (current < 0 || current >= videos.size()) {
                    return;
                }
                TempVideoEntity removed = videos.remove(current);
                removed.delete();
                // Uses a full redraw rather than notifyItemRemoved, because removing the last
                // video changes the only row's view type to the empty one.
                notifyDataSetChanged();
            }
        });
        videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a tap on the video does nothing, so only the delete icon acts.
                if (editMode) {
                    return;
                }
                Intent intent = new Intent(context, PaiPublishActivity.class);
                intent.putExtra("origin_path", video.getPath());
                // 2 when the video is wider than it is tall; 1 otherwise, which includes square or
                // zero sizes.
                intent.putExtra("orientation", video.getWidth() > video.getHeight() ? 2 : 1);
                intent.putExtra("need_start_photo_select_activity", false);
                intent.putExtra("content", content);
                context.startActivity(intent);
                // Posted on the app bus after the editor is started.
                MyApplication.getBus().post(new TopicHolderB());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Keep this empty-list check the same as in getItemViewType; with no videos, position 0 is
        // the empty row.
        return videos.isEmpty() ? 1 : videos.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView coverImage;
        TextView durationText;
        ImageView deleteImage;

        VideoViewHolder(View itemView) {
            super(itemView);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_cover);
            durationText = (TextView) itemView.findViewById(R.id.tv_duration);
            deleteImage = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
