/*
 * Runs a one-shot recording screen. The first tap on the button sets the recording flag and starts
 * the recorder view. A second tap stops it, or the recorder's finish callback fires, and either
 * way control goes to finishWithRecording. That method registers the recorded file with the media
 * store, sets the activity result and closes the screen.
 */
package com.pelmevex.app174478.activity.Chat;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.util.VideoUtils;
import com.pelmevex.app174478.video.MovieRecorderView;

import java.io.File;

/**
 * Records one short video with the camera (video.MovieRecorderView): the button starts the recording
 * and stops it, as does the recorder's maximum time. The video is added to the media store and its
 * content Uri handed back under the "uri" extra (RESULT_OK); back returns RESULT_CANCELED.
 */
public class RecorderVideoActivity extends BaseActivity {

    private MovieRecorderView recorderView;
    /**
     * Set on the first tap and never cleared, so every later tap takes the stop branch.
     */
    private boolean recording;

    @Override
    protected void setupBeforeCreate() {
        setIsShowLoadingView(false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recorder_video);
        recorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
        final Button recordButton = (Button) findViewById(R.id.btn_record);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap starts recording and relabels the button, and any later tap stops
                // it.
                if (!recording) {
                    recording = true;
                    recordButton.setText("停止");
                    // This callback path calls finishWithRecording directly, without stopRecord.
                    recorderView.startRecord(new MovieRecorderView.RecordFinishListener() {
                        @Override
                        public void onRecordFinish() {
                            finishWithRecording();
                        }
                    });
                } else {
                    // Stop comes before finishWithRecording, so the file is read only after this
                    // screen has ended the recording.
                    recorderView.stopRecord();
                    finishWithRecording();
                }
            }
        });
    }

    private void finishWithRecording() {
        File video = recorderView.getRecordFile();
        // When no regular file exists, no result is set, so the caller gets the Activity default,
        // RESULT_CANCELED.
        if (video != null && video.isFile()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, video.getAbsolutePath());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DURATION, VideoUtils.getVideoDuration(video.getAbsolutePath()));
            // ContentResolver.insert can return null, in which case the "uri" extra is null even
            // though the result is RESULT_OK.
            Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            setResult(RESULT_OK, new Intent().putExtra("uri", uri));
        }
        // Closes the screen on both paths, with or without a result.
        finish();
    }
}
