/*
 * Starts the full-screen player on each click, passing the video path, size and cover URL fixed at
 * construction as intent extras.
 */
package com.pelmevex.app174478.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelmevex.app174478.activity.Pai.VideoPlayActivity;

/**
 * Opens a list video in the full-screen player when its cover is tapped.
 */
public class VideoClickListener implements View.OnClickListener {
    private final Context context;
    private final String videoUrl;
    private final String coverUrl;
    private final int width;
    private final int height;

    public VideoClickListener(Context context, String videoUrl, String coverUrl, int width, int height) {
        this.context = context;
        this.videoUrl = videoUrl;
        this.coverUrl = coverUrl;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's context is used when none was given, so a null context at
        // construction still works.
        Context start = context != null ? context : v.getContext();
        Intent intent = new Intent(start, VideoPlayActivity.class);
        intent.putExtra(VideoPlayActivity.VIDEO_PATH, videoUrl);
        intent.putExtra(VideoPlayActivity.VIDEO_WIDTH, width);
        intent.putExtra(VideoPlayActivity.VIDEO_HEIGHT, height);
        intent.putExtra(VideoPlayActivity.COVER_URL, coverUrl);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(start instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        start.startActivity(intent);
    }
}
