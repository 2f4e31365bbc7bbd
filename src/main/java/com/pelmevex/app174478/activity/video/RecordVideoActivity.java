/*
 * A full-screen camera screen where a short tap on the record button takes a photo and a press
 * held longer than 300 ms records video until release or until the recorder's maximum time.
 * Touches go through RecordTouchListener to MovieRecorderView; a finished recording reaches the
 * handler as message 101, which switches to a looping preview, and a captured photo comes back
 * through onPhotoCaptured. Both previews slide out "record again" and "choose" buttons: record
 * again deletes the file and calls resetRecord, while choose opens the publish screen or returns
 * the photo path to the caller. recordState tells the two preview kinds apart, and readyToRecord
 * is false while a press is in progress.
 */
package com.pelmevex.app174478.activity.video;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.app174478.MyApplication;
import com.pelmevex.app174478.R;
import com.pelmevex.app174478.activity.Pai.PaiPublishActivity;
import com.pelmevex.app174478.activity.Pai.TempVideoActivity;
import com.pelmevex.app174478.base.BaseActivity;
import com.pelmevex.app174478.util.LogUtil;
import com.pelmevex.app174478.util.ResourceUtil;
import com.pelmevex.app174478.video.MovieRecorderView;
import com.pelmevex.app174478.wedgit.listVideo.widget.TextureVideoView;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.File;
import java.io.IOException;

public class RecordVideoActivity extends BaseActivity implements View.OnClickListener {

    private MovieRecorderView movieRecorderView;
    private RelativeLayout recordLayout;
    private RelativeLayout backLayout;
    private RelativeLayout bottomBackLayout;
    private RelativeLayout chooseLayout;
    private ImageView displayImage;
    private TextureVideoView videoView;
    private RelativeLayout bottomChooseLayout;
    private ImageView chooseImage;
    private ImageView recordAgainImage;
    private TextView hintText;
    private RelativeLayout rootLayout;

    //default mode is record video mode
    private boolean isRecordVideoMode = true;
    /**
     * Read from the "type_webview" extra; when it is 1, choosing a photo returns its path to the
     * caller as a result instead of opening the publish screen.
     */
    private int type = 0;
    /**
     * Set to 122 when a photo preview is shown and to 123 when a video preview is shown; the
     * record-again and choose buttons branch on it.
     */
    private int recordState = 0;
    /**
     * Cleared on ACTION_DOWN and set again on ACTION_UP, so exitRecording and goPublish do nothing
     * while a finger is on the record button.
     */
    private boolean readyToRecord = true;
    private CircleProgressBar circleProgressBar;
    private RelativeLayout cameraLayout;
    private ObjectAnimator progressAnimator;


    private ObjectAnimator scaleAnimator;
    private View recordCenter;

    /**
     * Updated from the recorder's progress callback with the recorded time, and zeroed by
     * resetRecord.
     */
    private int recordedSeconds = 0;
    /**
     * Runs on the main thread, so recorder callbacks and the touch listener post work here before
     * touching views; message 101 means recording ended, whether by release or by the recorder's
     * own finish callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    break;
                case 101:
                    LogUtil.log("结束录制");
                    // A recording that could not be made leaves no file to play or publish.
                    if (movieRecorderView.getRecordFile() == null) {
                        resetRecord();
                        break;
                    }
                    // Marks the preview as a video so the choose button publishes the recorded
                    // file rather than a photo path.
                    recordState = 123;
                    recordLayout.setEnabled(false);
                    readyToRecord = true;
                    circleProgressBar.setProgress(0);
                    if(progressAnimator != null) {
                        progressAnimator.cancel();
                        progressAnimator = null;
                    }
                    // The 300 ms wait gives the recorder time after stopRecord before the file is
                    // opened for playback.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playVideo(movieRecorderView.getRecordFile().getPath());
                        }
                    }, 300);
                    break;
            }
        }
    };
    private String content;
    private OrientationEventListener orientationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Bundle bundle) {
        // Called before setContentView so that on API 19 and later the window is already full
        // screen with hidden, sticky-immersive navigation when the layout is laid out.
        hideSystemUI();
        setContentView(R.layout.activity_record_video);
        if (getIntent() != null) {
            // Defaults to video mode when the extra is missing; in photo-only mode the long-press
            // task is never posted, so every press ends as a photo.
            isRecordVideoMode = getIntent().getBooleanExtra("is_record_video", true);
            type = getIntent().getIntExtra("type_webview", 0);
        }
        initView();

        setupOrientationListener();
    }

    /**
     * The listener passes each orientation reading to the recorder, so saved video gets the right
     * rotation, and also to updateRotation for the camera-switch button; it is disabled in
     * onDestroy.
     */
    private void setupOrientationListener() {
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int arg0) {
                if (movieRecorderView != null) {
                    movieRecorderView.setMediaRecorderOrientation(arg0);
                    updateRotation(arg0);
                }
            }
        };
        orientationListener.enable();
    }

    /**
     * Maps the device angle to one of four quarter turns and rotates the camera-switch layout to
     * match. For example, 100 degrees falls in (45, 135], giving target 270 and status 1; if the
     * layout is at 0 its status is 0, so it is set to 270. An angle outside 0–360, such as the
     * listener's unknown value of -1, matches no range and leaves the target at 0. rotateDelta is
     * only used in the log line.
     */
    private void updateRotation(int orientation) {
        int currentStatus = 0;
        int targetStatus = 0;
        int rotateDelta = 0;

        int currentRotate = (int) cameraLayout.getRotation();
        int targetRotate = 0;

        if ((orientation <= 45 && orientation >= 0) || (orientation > 315 && orientation <= 360)) {
            targetRotate = 0;
            targetStatus = 0;
        } else if (orientation > 45 && orientation <= 135) {
            targetRotate = 270;
            targetStatus = 1;

        } else if (orientation > 135 && orientation <= 225) {
            targetRotate = 180;
            targetStatus = 2;
        } else if (orientation > 225 && orientation <= 315) {
            targetRotate = 90;
            targetStatus = 3;
        }

        // A rotation that is not exactly 0, 90, 180 or 270 leaves currentStatus at 0.
        if (currentRotate == 0) {
            currentStatus = 0;
        } else if (currentRotate == 90) {
            currentStatus = 1;
        } else if (currentRotate == 180) {
            currentStatus = 2;
        } else if (currentRotate == 270) {
            currentStatus = 3;
        }

        if (currentStatus != targetStatus) {
            rotateDelta = targetRotate - currentRotate;
            cameraLayout.setRotation(targetRotate);
        }
        LogUtil.log("targetRotate====>" + rotateDelta + "   orientation===>" + orientation);
    }

    protected void hideSystemUI() {
        // Below API 12 nothing is changed; API 12–18 only sets the decor view's visibility flags,
        // while API 19 and later also set the window full-screen flag and sticky immersive mode.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Binds the views, sizes the camera preview to 16:9, and delays the start of touch handling
     * and the hiding of the hint.
     */
    public void initView() {
        findViewById(R.id.rl_camera).setOnClickListener(this);
        cameraLayout = (RelativeLayout) findViewById(R.id.rl_camera);
        movieRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
        recordLayout = (RelativeLayout) findViewById(R.id.rl_record);
        circleProgressBar = (CircleProgressBar) findViewById(R.id.circleProgressBar);
        recordCenter = findViewById(R.id.record_center);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        bottomBackLayout = (RelativeLayout) findViewById(R.id.rl_bottom_back);
        chooseLayout = (RelativeLayout) findViewById(R.id.rl_choose);
        displayImage = (ImageView) findViewById(R.id.imv_display);
        videoView = (TextureVideoView) findViewById(R.id.video_view_display);
        bottomChooseLayout = (RelativeLayout) findViewById(R.id.rl_bottom_choose);
        chooseImage = (ImageView) findViewById(R.id.imv_choose);
        recordAgainImage = (ImageView) findViewById(R.id.imv_record_again);
        hintText = (TextView) findViewById(R.id.tv_hint);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);

        backLayout.setOnClickListener(this);
        bottomBackLayout.setOnClickListener(this);
        bottomChooseLayout.setOnClickListener(this);

        // A failure while reading the extra leaves content as an empty string; a missing extra
        // gives null without an exception.
        try {
            content = getIntent().getStringExtra("content");
        } catch (Exception e) {
            content = "";
        }
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) movieRecorderView.getLayoutParams();
        // Keeps the preview at 16:9 (1.7777778) by stretching one side past the screen. On
        // 720x1200 the ratio is 1.667, so the height becomes 720 / 9 * 16 = 1280; on 1080x2340 the
        // ratio is 2.167, so the width becomes 2340 / 16 * 9 = 1316. An exact 16:9 screen keeps
        // the layout's own size.
        if (1.7777778F > (float) ResourceUtil.getScreenHeight(this) / ResourceUtil.getScreenWidth(this)) {
            layoutParams.height = (int) ((float) ResourceUtil.getScreenWidth(this) / 9 * 16);
        } else if (1.7777778F < (float) ResourceUtil.getScreenHeight(this) / ResourceUtil.getScreenWidth(this)) {
            layoutParams.width = (int) ((float) ResourceUtil.getScreenHeight(this) / 16 * 9);
        }
        movieRecorderView.setLayoutParams(layoutParams);
        // Touch handling on the record button is only installed 700 ms after setup, so presses
        // made before then have no effect.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recordLayout.setOnTouchListener(new RecordTouchListener());
            }
        }, 700);
        // In video mode the hint stays for 3 seconds; in photo-only mode it is hidden at once.
        if (isRecordVideoMode) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hintText.setVisibility(View.GONE);
                }
            }, 3000);
        } else {
            hintText.setVisibility(View.GONE);
        }

        movieRecorderView.setOnRecordProgressListener(new MovieRecorderView.RecordProgressListener() {
            @Override
            public void onRecordProgress(int progress, int recordedTime) {
                recordedSeconds = recordedTime;
                handler.sendEmptyMessage(100);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so revoking a permission while the screen is in the background
        // closes it on return.
        checkPermissions();
    }

    /**
     * Only checks and does not request permissions: if either camera or microphone access is
     * missing, a long toast is shown and the activity finishes.
     */
    private void checkPermissions() {
        int cameraResult = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int audioResult = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (cameraResult != PackageManager.PERMISSION_GRANTED || audioResult != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "视频录制和录音没有授权", Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    /**
     * Returns to the ready-to-record state: deletes any recorded file, cancels both animations,
     * restores the buttons and the record dot's scale, stops the recorder and reopens the camera.
     * A failure to reopen the camera is only printed, and the screen stays in the reset state.
     */
    private void resetRecord() {
        LogUtil.log("resetData");
        if(movieRecorderView.getRecordFile() != null) {
            movieRecorderView.getRecordFile().delete();
        }
        if(scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        backLayout.setVisibility(View.VISIBLE);
        recordLayout.setVisibility(View.VISIBLE);
        bottomBackLayout.setVisibility(View.VISIBLE);
        recordCenter.setScaleX(1);
        recordCenter.setScaleY(1);
        movieRecorderView.stopRecord();
        readyToRecord = true;
        recordedSeconds = 0;
        cameraLayout.setVisibility(View.VISIBLE);
        circleProgressBar.setProgress(0);
        if(progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        recordLayout.setEnabled(true);
        try {
            movieRecorderView.initCamera();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Leaving the screen stops any recording in progress and marks it ready, so a later back
        // press can still exit.
        readyToRecord = true;
        movieRecorderView.stopRecord();
    }

    //last time double click time
    long lastClickTime = 0;

    /**
     * 判断是否快速点击
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        if ( timeD <= 1000 ) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Stops the orientation callbacks, which would otherwise keep reaching the recorder view
        // after the screen is gone.
        orientationListener.disable();
        super.onDestroy();
    }

    @Override
    protected void setupBeforeCreate() {
        setBarStatus(false);
    }

    @Override
    public void onClick(View view) {
        // The record-again and choose buttons only get this listener from showActionButtons, so
        // they react only once a preview is showing.
        switch (view.getId()) {
            case R.id.rl_back:
            case R.id.rl_bottom_back:
                exitRecording();
                break;
            case R.id.rl_camera:
                movieRecorderView.switchCamera();
                break;
            // The saved videos, to publish one of them instead.
            case R.id.rl_bottom_choose:
                Intent tempVideoIntent = new Intent(this, TempVideoActivity.class);
                tempVideoIntent.putExtra("content", content);
                startActivity(tempVideoIntent);
                break;
            case R.id.imv_record_again:
                // For a photo, the image file and then its parent folder are deleted; File.delete
                // on a folder only succeeds when it is empty, so a folder with other files is
                // kept.
                if (recordState == 122) {
                    File file = new File(movieRecorderView.getPhotoFilePath());
                    if (file.exists()) {
                        File parentFile = file.getParentFile();
                        file.delete();
                        parentFile.delete();
                    }
                } else {
                    File file = movieRecorderView.getRecordFile();
                    if (file.exists()) {
                        File parentFile = file.getParentFile();
                        file.delete();
                        parentFile.delete();
                    }
                }
                resetRecord();
                // The preview views are hidden and the buttons moved back to their start positions
                // 400 ms after the reset.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView.isPlaying()) {
                            videoView.stop();
                        }
                        videoView.setVisibility(View.GONE);
                        displayImage.setVisibility(View.GONE);
                        chooseLayout.setVisibility(View.GONE);
                        chooseImage.setTranslationX(0);
                        recordAgainImage.setTranslationX(0);
                    }
                }, 400);
                break;
            case R.id.imv_choose:
                // A video goes to the publish flow through goPublish; a photo is either returned
                // to the caller (type 1) or added to the app-wide selected-image list before the
                // publish screen opens.
                if (recordState == 123) {
                    goPublish(movieRecorderView.getRecordFile().getPath());
                } else {
                    if (type == 1) {
                        setResult(RESULT_OK, getIntent().putExtra("photo", movieRecorderView.getPhotoFilePath()));
                        finish();
                    } else {
                        MyApplication.getmSeletedImg().add(movieRecorderView.getPhotoFilePath());
                        Intent intent = new Intent(this, PaiPublishActivity.class);
                        intent.putExtra("content", content);
                        intent.putExtra("need_start_photo_select_activity", false);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 110 is the publish screen opened by goPublish; its result code 111 is passed
        // back to this screen's caller before finishing.
        if (requestCode == 110 && resultCode == 111) {
            setResult(111);
            finish();
        }
    }

    /**
     * The 0.5 rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);

    }

    /**
     * Sends the recorded file with orientation 2 when the preview view is wider than tall and 1
     * otherwise. The activity finishes even when readyToRecord is false and nothing was started.
     */
    private void goPublish(String curRecordFile) {
        if (readyToRecord) {
            Intent intent = new Intent(this, PaiPublishActivity.class);
            intent.putExtra("origin_path", curRecordFile);
            if (videoView.getWidth() > videoView.getHeight()) {
                intent.putExtra("orientation", 2);
            } else {
                intent.putExtra("orientation", 1);
            }
            intent.putExtra("need_start_photo_select_activity", false);
            intent.putExtra("content", content);
            startActivityForResult(intent, 110);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // exitRecording runs first, then the key is still passed on to the default
                // handling.
                exitRecording();
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitRecording() {
        // Does nothing while a press is in progress, so the back button cannot close the screen in
        // the middle of a take.
        if (readyToRecord) {
            movieRecorderView.release();
            finish();
            overridePendingTransition(0, R.anim.slide_out_top);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once the screen is no longer visible it is finished rather than kept in the back stack.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Tells a tap from a long press by the time between down and up: the long-press task starts
     * recording after 300 ms, and a release before then cancels it and takes a photo. The same
     * listener receives the captured photo through PhotoCallback.
     */
    class RecordTouchListener implements View.OnTouchListener, MovieRecorderView.PhotoCallback {
        private Runnable longPressTask;
        private float downY;
        private long downTime;
        private float lastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //两根手指
            if (event.getAction() == 0x00000105) {
                // When a second finger goes down, the camera focuses at that finger's position,
                // shifted by the record layout's position on screen.
                movieRecorderView.focusOnTouch(event.getX(1) + recordLayout.getX(), event.getY(1) + (float) screenWidth / 1.43f + recordLayout.getY());
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                readyToRecord = false;
                downY = event.getY();
                lastY = downY;
                downTime = System.currentTimeMillis();
                longPressTask = new Runnable() {
                    @Override
                    public void run() {
                        startRecording();
                    }
                };
                if (isRecordVideoMode) {
                    // Recording starts only if the finger is still down 300 ms later; in
                    // photo-only mode nothing is posted.
                    handler.postDelayed(longPressTask, 300L);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A press shorter than 300 ms takes a photo sized to the full display, using the
                // real size including system bars on API 17 and later.
                if ((System.currentTimeMillis() - downTime) < 300L) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                    } else {
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    }
                    movieRecorderView.takePhoto(displayMetrics.widthPixels, displayMetrics.heightPixels, this);
                    if (longPressTask != null) {
                        handler.removeCallbacks(longPressTask);
                    }
                } else {
                    if (isRecordVideoMode) {
                        long currentTime = System.currentTimeMillis();
                        // currentTime - downTime - 300 is the time recorded after the 300 ms long-press
                        // delay, so a video is kept only when the button was held more than 1800
                        // ms in total. Shorter holds show a toast and discard the take through
                        // resetRecord.
                        if (currentTime - downTime - 300L > 1500.0) {
                            movieRecorderView.stopRecord();
                            handler.sendEmptyMessage(101);
                        } else {
                            Toast.makeText(context, "时间太短", Toast.LENGTH_SHORT).show();
                            resetRecord();
                        }
                    }
                }
                // Whatever the outcome, the press ends here and the screen is again ready for exit
                // or publishing.
                downTime = 0;
                readyToRecord = true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Zoom changes only once the finger is more than 50 px above where it went down;
                // each move then steps zoom by +0.02 if it went up since the last event and by
                // -0.02 if it went down.
                if ((downY - event.getY()) > 50) {
                    float zoom;
                    if ((lastY - event.getY()) > 0) {
                        zoom = 0.02f;
                    } else {
                        zoom = -0.02f;
                    }
                    movieRecorderView.setZoom(zoom);
                }
                lastY = event.getY();
            } else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
                LogUtil.log("action cancel resetdata");
                resetRecord();
            }
            return true;
        }

        @Override
        public void onPhotoCaptured(final Bitmap bitmap) {
            // The capture callback may arrive off the main thread, so the state change and view
            // updates are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recordState = 122;
                    showPhotoPreview(bitmap);
                    showActionButtons();
                }
            });
        }
    }

    /**
     * Hides the camera-switch and back buttons during recording; when the recorder finishes by
     * itself it also sends message 101, the same path as a release.
     */
    private void startRecording() {
        LogUtil.log("开始录制========>");
        cameraLayout.setVisibility(View.GONE);
        backLayout.setVisibility(View.GONE);
        bottomBackLayout.setVisibility(View.GONE);
        movieRecorderView.startRecord(new MovieRecorderView.RecordFinishListener() {
            @Override
            public void onRecordFinish() {
                handler.sendEmptyMessage(101);
            }
        });
        startScaleAnimation();
        startProgressAnimation();
    }

    /**
     * The bar's range is the recorder's maximum time in milliseconds, and the animation runs for
     * that many milliseconds linearly, so progress equals elapsed time: with a 10 s maximum it
     * goes from 0 to 10000 over 10000 ms.
     */
    private void startProgressAnimation() {
        circleProgressBar.setMax(movieRecorderView.getRecordMaxTime() * 1000);
        progressAnimator = ObjectAnimator.ofFloat(circleProgressBar, "progress",
                0, movieRecorderView.getRecordMaxTime() * 1000)
                .setDuration(movieRecorderView.getRecordMaxTime() * 1000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();
        // The listener copies each animated value onto the bar's progress.
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                circleProgressBar.setProgress((int) value);
            }
        });

    }

    /**
     * Shrinks the record dot from full size to half over 600 ms; the listener applies each value
     * to both scaleX and scaleY, and resetRecord sets them back to 1.
     */
    private void startScaleAnimation() {
        scaleAnimator = ObjectAnimator.ofFloat(recordCenter, "scale",
                1, 0.5f).setDuration(600);
        scaleAnimator.start();
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                recordCenter.setScaleX(value);
                recordCenter.setScaleY(value);
            }
        });

    }

    private void showPhotoPreview(Bitmap bitmap) {
        chooseLayout.setVisibility(View.VISIBLE);
        displayImage.setVisibility(View.VISIBLE);
        // An empty click listener makes the image take taps.
        displayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        displayImage.setImageBitmap(bitmap);
        showActionButtons();
    }

    /**
     * Puts a new video view at index 0 of the choose layout, so it is drawn behind the layout's
     * other children, hides the record controls and starts playback after 500 ms.
     */
    private void playVideo(final String curRecordFile) {
        chooseLayout.setVisibility(View.VISIBLE);
        chooseLayout.removeView(videoView);
        videoView = new TextureVideoView(context);
        chooseLayout.addView(videoView, 0);
        recordLayout.setVisibility(View.GONE);
        bottomBackLayout.setVisibility(View.GONE);
        showActionButtons();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        // When the recorder reports orientation 33, the video fills the width at 16:9 and is
        // centred vertically (a width of 1080 gives 607); otherwise the same screen-ratio rule as
        // the camera preview applies.
        if (movieRecorderView.getmCurrentOrientation() == 33) {
            layoutParams.width = ResourceUtil.getScreenWidth(context);
            layoutParams.height = (int) ((float) screenWidth * 9 / 16);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else if (1.7777778F > (float) ResourceUtil.getScreenHeight(this) / ResourceUtil.getScreenWidth(this)) {
            layoutParams.height = (int) ((float) ResourceUtil.getScreenWidth(this) / 9 * 16);
        } else if (1.7777778F < (float) ResourceUtil.getScreenHeight(this) / ResourceUtil.getScreenWidth(this)) {
            layoutParams.width = (int) ((float) ResourceUtil.getScreenHeight(this) / 16 * 9);
        }
        videoView.setLayoutParams(layoutParams);
        videoView.setMediaPlayerCallback(new TextureVideoView.MediaPlayerCallback() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
            }

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int what) {
            }

            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int percent, int type) {
            }

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.setVideoPath(curRecordFile);
                videoView.setVisibility(View.VISIBLE);
                videoView.start();
            }
        }, 500);
    }

    /**
     * Listeners are attached here rather than in initView, so the preview buttons only work after
     * a photo or video is ready.
     */
    private void showActionButtons() {
        animateActionButtons();
        chooseImage.setOnClickListener(this);
        recordAgainImage.setOnClickListener(this);
    }

    private void animateActionButtons() {
        // Each button slides a quarter of the screen width in 300 ms: on a 1080 px wide screen,
        // record-again moves 270 px left and choose moves 270 px right. The record-again handler
        // resets both to 0.
        float offset = (float) ResourceUtil.getScreenWidth(this) / 4;
        ObjectAnimator animator = ObjectAnimator.ofFloat(recordAgainImage, "translationX", 0, -offset).setDuration(300);
        animator.start();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(chooseImage, "translationX", 0, offset).setDuration(300);
        animator1.start();
    }

    /**
     * Screen width in pixels from the display metrics, set in initView and used for the two-finger
     * focus offset and the landscape video height.
     */
    private int screenWidth;
    @Override
    public void onBackPressed() {
        // Finishes straight away.
        finish();
    }
}
