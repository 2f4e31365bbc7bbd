/*
 * Runs the first-run guide, which either plays an intro video or shows swipeable image pages, as
 * chosen by the `guide_need_video` string. Both paths finish by starting `MainTabActivity` and
 * closing this screen. On the video path, the surface callback starts `VideoThread` on API 16 and
 * above; that thread decodes the video track onto the surface. Below API 16, a `MediaPlayer` plays
 * the video instead. The surface stays disabled until playback ends, so a tap only enters after
 * the video. On the image path, the activity builds one page and one indicator dot per image name,
 * and on the last page a left fling or the optional enter button leaves.
 */
package com.pelmevex.app174478.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmevex.app174478.MainTabActivity;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.adapter.GuidePageAdapter;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.util.ResourceUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 首次引导页面
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.llGuidePoints)
    LinearLayout llGuidePoints;
    @BindView(R.id.btn_enter)
    ImageButton btn_enter;
    @BindView(R.id.surfaceview)
    SurfaceView surfaceView;
    /**
     * Tag for the log lines written by `VideoThread`.
     */
    public String TAG = "GuideActivity";
    private List<View> pageViews;
    private List<View> indicatorViews; // 小圆点集合
    private GuidePageAdapter pagerAdapter;
    /**
     * Resource names from `guide_imgs`; each name is resolved as a mipmap in `initImages`, one
     * page per entry.
     */
    private String[] guideImages = null;
    private GestureDetector gestureDetector;
    private boolean needVideo = true;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    /**
     * Null until the first surface is created, and replaced whenever the existing thread has
     * already been started.
     */
    private VideoThread videoThread = null;

    @Override
    protected void setupBeforeCreate() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
        setEnterSwichLayout();
        ButterKnife.bind(this);
        // Loaded on both paths, though only the image path reads it.
        guideImages = getResources().getStringArray(R.array.guide_imgs);
        gestureDetector = new GestureDetector(this, new GuideActivity.GestureListener());

        // Only the exact string "true" selects the video; any other value, such as "TRUE", shows
        // the images.
        if (getString(R.string.guide_need_video).equals("true")) {
            needVideo = true;
        } else {
            needVideo = false;
        }

        if (needVideo) {
            viewpager.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
            setupVideo();
        } else {
            viewpager.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.GONE);
            initImages();
        }
    }

    private void setupVideo() {
        // Disabled so a tap cannot skip the video; it is enabled again when playback finishes or
        // cannot start.
        surfaceView.setEnabled(false);
        surfaceHolder = surfaceView.getHolder();
        // Playback starts only once the surface exists, in `SurfaceCallback.surfaceCreated`.
        surfaceHolder.addCallback(new SurfaceCallback());
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MainTabActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initImages() {
        pageViews = new ArrayList<>();
        indicatorViews = new ArrayList<>();
        for (int i = 0, length = guideImages.length; i < length; i++) {
            SimpleDraweeView iv = new SimpleDraweeView(this);
            int resId = getResources().getIdentifier(guideImages[i], "mipmap",
                    getResources().getString(R.string.package_name));
            iv.setImageURI(Uri.parse("res:///" + resId));

            // The same drawable is also set as the background, behind the image the URI loads.
            iv.setBackgroundResource(resId);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pageViews.add(iv);
        }
        pagerAdapter = new GuidePageAdapter(pageViews);
        // Must come after the loop, because it creates one dot for each entry in `pageViews`.
        addIndicators();
        btn_enter.setOnClickListener(this);
        viewpager.setAdapter(pagerAdapter);
        try {
            // Keeps every page alive; for example, 4 images give a limit of 3. Any exception here
            // is only logged, so the pager still shows.
            viewpager.setOffscreenPageLimit(guideImages.length - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Runs on the last page, e.g. position 3 of 4 images. The enter button appears
                // only if `isshow_guide_btn` is set, and touches are routed to the fling detector.
                if (guideImages.length - 1 == position) {
                    if (ResourceUtil.getBoolean(R.string.isshow_guide_btn)) {
                        btn_enter.setVisibility(View.VISIBLE);
                    } else {
                        btn_enter.setVisibility(View.INVISIBLE);
                    }
                    viewpager.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            // Returning true consumes the event before the pager sees it.
                            // `GestureListener` returns true for down and scroll, so on the last
                            // page drags go to the detector and do not page.
                            return gestureDetector.onTouchEvent(motionEvent);
                        }
                    });
                } else {
                    btn_enter.setVisibility(View.INVISIBLE);
                    // Removing the listener gives the other pages normal swiping again.
                    viewpager.setOnTouchListener(null);
                }
                updateIndicator(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });
    }

    /**
     * 添加小圆点
     */
    private void addIndicators() {
        // One dot per page; the first dot starts "on" to match the pager's initial page 0.
        int size = pageViews.size();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are in pixels, not dp.
        params.setMargins(8, 8, 8, 8);
        for (int i = 0; i < size; i++) {
            ImageView indicatorItem = new ImageView(this);
            if (i == 0) {
                indicatorItem.setBackgroundResource(R.mipmap.ic_indicator_on);
            } else {
                indicatorItem.setBackgroundResource(R.mipmap.ic_indicator_off);
            }
            indicatorItem.setLayoutParams(params);
            llGuidePoints.addView(indicatorItem);
            indicatorViews.add(indicatorItem);
        }
    }

    /**
     * 更新小圆点的选中状态
     *
     * @param position
     */
    private void updateIndicator(int position) {
        // Exactly one dot is turned on when `position` is within range; every other dot is turned
        // off.
        for (int i = 0, length = indicatorViews.size(); i < length; i++) {
            if (i == position) {
                indicatorViews.get(i).setBackgroundResource(R.mipmap.ic_indicator_on);
            } else {
                indicatorViews.get(i).setBackgroundResource(R.mipmap.ic_indicator_off);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_enter:
                startActivity(new Intent(GuideActivity.this, MainTabActivity.class));
                finish();
                break;
        }

    }

    /**
     * 系统【返回】键的监听
     */
    @Override
    public void onBackPressed() {
        // Leaves the guide without opening `MainTabActivity`.
        finish();
    }

    private class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Returning true for down keeps the detector tracking the gesture, so it can report a
            // fling later.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float v, float v1) {
            boolean result = false;
            // A fling counts only if it moves left by more than 100 px; for example, x going from
            // 600 to 450 is 150 and enters the app. Rightward or shorter flings return false.
            if (e1 != null && e2 != null && e1.getX() - e2.getX() > 100) {
                try {
                    Intent intent = new Intent(GuideActivity.this, MainTabActivity.class);
                    startActivity(intent);
                    finish();
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // API 16 and above use the `MediaCodec` thread; older versions use `MediaPlayer`.
            if (Build.VERSION.SDK_INT >= 16) {
                // 线程只能启动一次，表面重建时换用新线程
                if (videoThread == null || videoThread.getState() != Thread.State.NEW) {
                    videoThread = new VideoThread(holder.getSurface());
                }
                videoThread.start();
            } else {
                // `surfaceDestroyed` releases the player and sets it to null, so each new surface
                // builds a fresh player.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            surfaceView.setEnabled(true);
                        }
                    });
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                    try {
                        mediaPlayer.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/2131165184"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        // With nothing to play, tap-to-enter is turned on at once.
                        surfaceView.setEnabled(true);
                        return;
                    }

                    // Playback starts as soon as the asynchronous preparation below completes.
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                        }
                    });
                }

                mediaPlayer.setDisplay(surfaceHolder);
                // Asynchronous preparation keeps loading the video off the UI thread.
                mediaPlayer.prepareAsync();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            if (Build.VERSION.SDK_INT >= 16) {
                if (videoThread != null) {
                    // The interrupt ends the decode loop at its `interrupted()` check.
                    videoThread.interrupt();
                }
            } else {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    // Set to null so the next `surfaceCreated` creates a new player instead of
                    // reusing a released one.
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }
    }

    /**
     * Decodes the first video track of a raw resource onto the surface, timing each frame by its
     * presentation time. When decoding ends it enables `surfaceView` on the UI thread.
     */
    private class VideoThread extends Thread {

        private MediaExtractor extractor;
        private MediaCodec codec;
        private Surface surface;

        public VideoThread(Surface surface) {
            this.surface = surface;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void run() {
            AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.beep);
            extractor = new MediaExtractor();
            try {
                extractor.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } catch (IOException e) {
                Log.e(TAG, "extractor:" + e.toString());
                return;
            } finally {
                try {
                    // Closed in `finally` on both the success and failure paths.
                    afd.close();
                } catch (IOException e) {
                    Log.e(TAG, "afd:" + e.toString());
                }
            }

            // Scans the tracks in order; the first track whose MIME type starts with "video/" is
            // selected, gets a decoder, and ends the scan.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 44100);
                format.setInteger(MediaFormat.KEY_BIT_RATE, 705600);
                format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
                String mime = format.getString(MediaFormat.KEY_MIME);
                Log.e(TAG, mime);
                if (mime.startsWith("video/")) {
                    extractor.selectTrack(i);
                    try {
                        codec = MediaCodec.createDecoderByType(mime);
                    } catch (IOException e) {
                        Log.e(TAG, "decoder:" + e.toString());
                        return;
                    }
                    // Renders to `surface` with no crypto; flag 0 configures a decoder, not an
                    // encoder.
                    codec.configure(format, surface, null, 0 /* Decoder */);
                    break;
                }
            }

            // With no video track, the thread ends here, before the step that enables
            // `surfaceView`; the earlier returns skip that step too.
            if (codec == null) {
                Log.e(TAG, "Can't find video info!");
                return;
            }

            codec.start();
            ByteBuffer[] inputBuffers = codec.getInputBuffers();
            ByteBuffer[] outputBuffers = codec.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Becomes false once end-of-stream has been queued; after that, the loop only drains
            // output.
            boolean isInput = true;
            // Wall-clock start time used to pace frames by their presentation time.
            long startWhen = System.currentTimeMillis();

            while (!interrupted()) {
                if (isInput) {
                    // 10000 µs is a 10 ms wait; a negative index means no input buffer is free,
                    // and the loop goes on to drain output.
                    int inputIndex = codec.dequeueInputBuffer(10000);
                    if (inputIndex >= 0) {
                        ByteBuffer buffer = inputBuffers[inputIndex];
                        int sampleSize = extractor.readSampleData(buffer, 0);
                        // A negative sample size means there are no more samples, so an empty
                        // buffer carrying the end-of-stream flag is queued.
                        if (sampleSize < 0) {
                            Log.d(TAG, "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                            codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            isInput = false;
                        } else {
                            codec.queueInputBuffer(inputIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }

                int outputIndex = codec.dequeueOutputBuffer(info, 10000);
                switch (outputIndex) {
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        Log.d(TAG, "INFO_OUTPUT_BUFFERS_CHANGED");
                        // After this signal, the old array no longer matches the codec's output
                        // indexes.
                        outputBuffers = codec.getOutputBuffers();
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        Log.d(TAG, "New format " + codec.getOutputFormat());
                        break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        Log.d(TAG, "dequeueOutputBuffer timed out!");
                        break;
                    default:
                        ByteBuffer buffer = outputBuffers[outputIndex];
                        Log.v(TAG, "We can't use this buffer but render it due to the API limit, " + buffer);

                        // We use a very simple clock to keep the video FPS, or the video
                        // playback will be too fast
                        while (info.presentationTimeUs / 1000 > System.currentTimeMillis() - startWhen) {
                            try {
                                sleep(10);
                                continue;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                interrupt();
                            }
                            break;
                        }
                        // Passing true draws this buffer onto the configured surface.
                        codec.releaseOutputBuffer(outputIndex, true);
                        break;
                }

                // All decoded frames have been rendered, we can stop playing now
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.d(TAG, "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                    break;
                }

            }

            // View state must change on the UI thread, so enabling the tap-to-enter is posted
            // there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    surfaceView.setEnabled(true);
                }
            });

            // Reached both after normal completion and after an interrupt; the codec and extractor
            // are freed here.
            codec.stop();
            codec.release();
            extractor.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the legacy player if it is still held; the decode thread is stopped through
        // `surfaceDestroyed` instead.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }
}
