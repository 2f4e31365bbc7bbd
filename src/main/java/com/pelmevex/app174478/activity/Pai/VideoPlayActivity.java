/*
 * Plays one video full screen, using a path, an optional width and height, and an optional cover
 * URL from the intent extras. After hiding the system bars and sizing the cover to the screen, a
 * path containing "http" is downloaded with HttpClient behind a circular progress view and then
 * played from the local file. Any other path is opened with MediaMetadataRetriever and handed
 * straight to the TextureVideoView. The cover fades out once frames render, and tapping the
 * background closes the screen once a path is set. onStart and onStop resume and pause playback,
 * and onDestroy releases the retriever.
 */
package com.pelmevex.app174478.activity.Pai;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.R;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.base.download.DownloadCallback;
import com.pelmevex.app174478.base.download.HttpClient;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.StringUtils;
import com.pelmevex.app174478.util.VideoUtils;
import com.pelmevex.app174478.wedgit.listVideo.widget.CircleProgressView;
import com.pelmevex.app174478.wedgit.listVideo.widget.TextureVideoView;
import com.facebook.drawee.view.SimpleDraweeView;

import okhttp3.Call;

public class VideoPlayActivity extends BaseActivity {

    public static final String VIDEO_PATH = "video_path";
    public static final String VIDEO_WIDTH = "width";
    public static final String VIDEO_HEIGHT = "height";
    public static final String COVER_URL = "cover_url";

    private RelativeLayout rootLayout;
    private TextureVideoView videoView;
    private TextView touchOutHint;
    private SimpleDraweeView coverView;
    private CircleProgressView progressView;
    private String videoPath;
    private String coverUrl;
    private int videoWidth;
    private int videoHeight;
    private MediaMetadataRetriever retriever;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setBarStatus(false);
        hideSystemUI();
        setContentView(R.layout.activity_video_play);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        touchOutHint = (TextView) findViewById(R.id.tv_touch_out);
        coverView = (SimpleDraweeView) findViewById(R.id.sdv_cover);
        progressView = (CircleProgressView) findViewById(R.id.circleProgressView);
        videoPath = getIntent().getExtras().getString(VIDEO_PATH);
        // A missing width or height reads as 0, which the sizing methods treat as unknown.
        videoWidth = getIntent().getExtras().getInt(VIDEO_WIDTH,0);
        videoHeight = getIntent().getExtras().getInt(VIDEO_HEIGHT,0);
        coverUrl = getIntent().getExtras().getString(COVER_URL);

        videoView = (TextureVideoView) findViewById(R.id.videoview_display);
        videoView.setMediaPlayerCallback(new TextureVideoView.MediaPlayerCallback() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Below API 19 the cover is faded 200 ms after prepare; from 19 on, onInfo fades
                // it when the first frame renders.
                if(Build.VERSION.SDK_INT < 19){
                    LogUtil.log("ready to start");
                    videoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlphaAnimation animation = new AlphaAnimation(1, 0);
                            animation.setDuration(500);
                            coverView.startAnimation(animation);
                            coverView.setVisibility(View.INVISIBLE);
                        }
                    }, 200);

                }
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtil.log("onCompletion");
                touchOutHint.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

            }

            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

            }

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The visibility check makes the fade run once even if rendering-start is reported
                // again. Returning false leaves the event unconsumed.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && coverView.getVisibility() == View.VISIBLE) {
                    LogUtil.log("ready to start");
                    AlphaAnimation animation = new AlphaAnimation(1, 0);
                    animation.setDuration(500);
                    coverView.startAnimation(animation);
                    coverView.setVisibility(View.INVISIBLE);
                }
                return false;
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The toast shows the player's error code. Returning false leaves the error
                // unhandled here.
                Toast.makeText(context, "播放出错，错误码 "+what, Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        // adjustCoverSize must run first: it replaces a zero width or height with the screen size.
        // adjustVideoSize then uses those values instead of reading a frame from the retriever,
        // which stays null on the download path.
        adjustCoverSize();
        if(videoPath.contains("http")){
            downloadVideo();
        }else{
            // The retriever gives adjustVideoSize a frame to measure, and onDestroy releases it.
            retriever = new MediaMetadataRetriever();
            try{
                retriever.setDataSource(videoPath);
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(context, "播放出错", Toast.LENGTH_SHORT).show();
                finish();
            }
            adjustVideoSize();
            videoView.setVideoPath(videoPath);
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

    }

    private void downloadVideo() {
        // The cover image is shown while the file downloads, and only when a cover URL was given.
        if(!StringUtils.isEmpty(coverUrl)){
            coverView.setImageURI(Uri.parse(coverUrl));
        }
        progressView.setVisibility(View.VISIBLE);
        HttpClient.getInstance().download(videoPath, new DownloadCallback() {

            @Override
            protected void onStart(Call call) {

            }

            @Override
            protected void onDownloaded(String path) {
                // videoPath now points to the downloaded local file. Playback is started
                // explicitly because onStart already ran while no file was ready.
                videoPath = path;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adjustVideoSize();
                        progressView.setVisibility(View.GONE);
                        videoView.setVideoPath(videoPath);
                        videoView.start();
                        rootLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                    }
                });
            }

            @Override
            protected void onError(String msg) {
                finish();
            }

            @Override
            protected void notifyProgress(final long core, final long max, boolean done) {
                progressView.post(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setProgress(core * 1.0f / max);
                    }
                });
            }
        });
    }

    /**
     * Fits the video inside the screen while keeping its aspect ratio. If the video is relatively
     * taller than the screen, it takes the full height; otherwise it takes the full width. For a
     * 1920x1080 video on a 1080x1920 screen, 0.5625 < 1.78, so the width is 1080 and the height is
     * 1080*1080/1920 = 607. A 720x1600 video, at ratio 2.22, gets a height of 1920 and a width of
     * 720*1920/1600 = 864.
     */
    private void adjustVideoSize() {
        // Only when a dimension is still unknown is a frame read from the retriever to measure the
        // video.
        if(videoWidth == 0 || videoHeight == 0){
            Bitmap bitmap = retriever.getFrameAtTime();
            videoWidth = bitmap.getWidth();
            videoHeight = bitmap.getHeight();
        }

        DisplayMetrics screen = new DisplayMetrics();
        // From API 17, getRealMetrics includes the area of the hidden system bars, so the video
        // fills the whole physical screen. Older versions fall back to getMetrics.
        if(Build.VERSION.SDK_INT >= 17){
            getWindowManager().getDefaultDisplay().getRealMetrics(screen);
        }else{
            getWindowManager().getDefaultDisplay().getMetrics(screen);
        }
        int mWidth = videoWidth;
        int mHeight = videoHeight;
        int screenWidth = screen.widthPixels;
        int screenHeight = screen.heightPixels;
        float videoProportion = (float) mHeight / mWidth;
        float screenProportion = (float) screenHeight / screenWidth;
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        // An equal ratio takes the else branch, so, for example, 720x1280 on 1080x1920 becomes
        // exactly 1080x1920.
        if (videoProportion > screenProportion) {
            lp.height = screenHeight;
            lp.width = (int) ((float) mWidth * (float) screenHeight / (float) mHeight);
        } else {
            lp.height = (int) ((float) mHeight * (float) screenWidth / (float) mWidth);
            lp.width = screenWidth;
        }
        LogUtil.log("screen width:" + getResources().getDisplayMetrics().widthPixels);
        LogUtil.log("video width:" + lp.width);
        LogUtil.log("video height:" + lp.height);
        videoView.setLayoutParams(lp);
    }

    /**
     * Uses the same fit-inside rule as adjustVideoSize for the cover view. With no size given, the
     * video is assumed to match the screen, so the cover fills it.
     */
    private void adjustCoverSize(){
        DisplayMetrics screen = new DisplayMetrics();
        if(Build.VERSION.SDK_INT >= 17){
            getWindowManager().getDefaultDisplay().getRealMetrics(screen);
        }else{
            getWindowManager().getDefaultDisplay().getMetrics(screen);
        }
        if(videoWidth == 0 || videoHeight == 0) {
            videoWidth = screen.widthPixels;
            videoHeight = screen.heightPixels;
        }
        int mWidth = videoWidth;
        int mHeight = videoHeight;
        int screenWidth = screen.widthPixels;
        int screenHeight = screen.heightPixels;
        float videoProportion = (float) mHeight / mWidth;
        float screenProportion = (float) screenHeight / screenWidth;
        ViewGroup.LayoutParams lp = coverView.getLayoutParams();
        if (videoProportion > screenProportion) {
            lp.height = screenHeight;
            lp.width = (int) ((float) mWidth * (float) screenHeight / (float) mHeight);
        } else {
            lp.height = (int) ((float) mHeight * (float) screenWidth / (float) mWidth);
            lp.width = screenWidth;
        }
        coverView.setLayoutParams(lp);
    }

    protected void hideSystemUI() {
        // From API 19 on, the immersive sticky flag hides the navigation and status bars; a swipe
        // shows them briefly, and they hide again on their own.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses when the screen is no longer visible; onStart resumes it.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The empty-path check avoids starting before a path was received.
        if (!videoView.isPlaying() && !TextUtils.isEmpty(videoPath)) {
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        // The retriever exists only on the local-file path, so it is released only when it was
        // created.
        if (retriever != null) {
            VideoUtils.releaseRetriever(retriever);
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        adjustVideoSize();
        LogUtil.log("onConfigurationChanged====>" + config.screenLayout);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
