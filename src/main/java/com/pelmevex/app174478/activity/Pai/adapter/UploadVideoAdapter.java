/*
 * Keeps the upload records in a list and shows each one as a row. The upload service's callbacks
 * find a record by id, change its state and progress fields, and redraw only that row. Finishing a
 * record removes it and redraws the whole list. A callback for an id that is not in the list does
 * nothing. When a row is bound, its thumbnail is decoded only if the view does not already show
 * that path.
 */
package com.pelmevex.app174478.activity.Pai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.entity.video.VideoUploadStateEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Videos waiting for or going through upload: thumbnail, length, size and progress. The upload
 * service's callbacks name a video by its record id; compression and upload progress are
 * fractions from 0 to 1. A finished video leaves the list.
 */
public class UploadVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row states: 1 waiting (or sending), 2 failed, as stored with the post; 3 compressing and
     * 4 uploading once the service reports them.
     */
    private static final int STATE_FAILED = 2;
    private static final int STATE_COMPRESSING = 3;
    private static final int STATE_UPLOADING = 4;

    private LayoutInflater inflater;
    /**
     * Starts empty, so getItemCount and find work before setData is called.
     */
    private List<VideoUploadStateEntity> videos = new ArrayList<>();

    public UploadVideoAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Shows the caller's list itself; finishUpload removes from that same list.
     */
    public void setData(List<VideoUploadStateEntity> list) {
        this.videos = list == null ? new ArrayList<VideoUploadStateEntity>() : list;
        notifyDataSetChanged();
    }

    public List<VideoUploadStateEntity> getData() {
        return videos;
    }

    public void startCompress(long id) {
        VideoUploadStateEntity video = find(id);
        if (video != null) {
            video.setState(STATE_COMPRESSING);
            // Resetting to 0 keeps a row that is compressed again from showing the percentage it
            // had before.
            video.setCompressProgress(0);
            refresh(video);
        }
    }

    public void updateCompressProgress(long id, double progress) {
        VideoUploadStateEntity video = find(id);
        if (video != null) {
            // The state is set here too, so a progress report that comes without startCompress
            // still shows the compressing row.
            video.setState(STATE_COMPRESSING);
            video.setCompressProgress(progress);
            refresh(video);
        }
    }

    /**
     * size is the size of the compressed file, in MB.
     */
    public void startUpload(long id, double size) {
        VideoUploadStateEntity video = find(id);
        if (video != null) {
            video.setState(STATE_UPLOADING);
            // From now on the size text shows this value; for example, 12.345 is shown as
            // "12.35M".
            video.setFileSize(size);
            video.setUploadProgress(0);
            refresh(video);
        }
    }

    public void updateUploadProgress(long id, double progress) {
        VideoUploadStateEntity video = find(id);
        if (video != null) {
            video.setState(STATE_UPLOADING);
            video.setUploadProgress(progress);
            refresh(video);
        }
    }

    public void finishUpload(long id) {
        VideoUploadStateEntity video = find(id);
        if (video != null) {
            // The position of the removed row is not kept, so every row is redrawn.
            videos.remove(video);
            notifyDataSetChanged();
        }
    }

    /**
     * Linear scan in which the first match wins. Every caller treats null as "ignore this
     * callback".
     */
    private VideoUploadStateEntity find(long id) {
        for (VideoUploadStateEntity video : videos) {
            if (video.getId() == id) {
                return video;
            }
        }
        return null;
    }

    private void refresh(VideoUploadStateEntity video) {
        // The record came from find, so indexOf gives its current row position.
        notifyItemChanged(videos.indexOf(video));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(inflater.inflate(R.layout.item_upload_video, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder videoHolder = (VideoViewHolder) holder;
        VideoUploadStateEntity video = videos.get(position);
        // The tag holds the path whose thumbnail this recycled view already shows. Decoding a
        // video frame is costly, so it is done only when the holder is bound to a different path.
        // getPath is called on every record, so each record needs a path.
        if (!video.getPath().equals(videoHolder.coverImage.getTag())) {
            // createVideoThumbnail returns null when no frame can be read, and
            // setImageBitmap(null) then leaves the cover blank.
            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
            videoHolder.coverImage.setImageBitmap(thumbnail);
            videoHolder.coverImage.setTag(video.getPath());
        }
        videoHolder.durationText.setText(video.getDuration() == null ? "" : video.getDuration());
        // Locale.US keeps a dot as the decimal separator whatever the device language is.
        videoHolder.sizeText.setText(String.format(Locale.US, "%.2fM", video.getFileSize()));
        int percent;
        switch (video.getState()) {
            case STATE_COMPRESSING:
                // A fraction of 0.456 becomes 46, which is shown as "压缩中 46%" with the bar at 46.
                percent = toPercent(video.getCompressProgress());
                videoHolder.stateText.setText("压缩中 " + percent + "%");
                videoHolder.progressBar.setVisibility(View.VISIBLE);
                videoHolder.progressBar.setProgress(percent);
                break;
            case STATE_UPLOADING:
                percent = toPercent(video.getUploadProgress());
                videoHolder.stateText.setText("上传中 " + percent + "%");
                videoHolder.progressBar.setVisibility(View.VISIBLE);
                videoHolder.progressBar.setProgress(percent);
                break;
            case STATE_FAILED:
                videoHolder.stateText.setText("上传失败");
                videoHolder.progressBar.setVisibility(View.GONE);
                break;
            // Covers state 1 (waiting) and any value not listed above.
            default:
                videoHolder.stateText.setText("等待上传");
                videoHolder.progressBar.setVisibility(View.GONE);
                break;
        }
    }

    private static int toPercent(double fraction) {
        // Rounds first, then clamps to 0 to 100. For example, 1.2 gives 120, which is clamped to
        // 100, and -0.1 gives -10, which is clamped to 0.
        return (int) Math.max(0, Math.min(100, Math.round(fraction * 100)));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView durationText;
        TextView sizeText;
        TextView stateText;
        ProgressBar progressBar;

        VideoViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_cover);
            durationText = (TextView) itemView.findViewById(R.id.tv_duration);
            sizeText = (TextView) itemView.findViewById(R.id.tv_size);
            stateText = (TextView) itemView.findViewById(R.id.tv_state);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_progress);
            // Matches the range that toPercent returns, so the progress value is a percentage.
            progressBar.setMax(100);
        }
    }
}
