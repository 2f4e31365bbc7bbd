/*
 * Runs a camera preview in this SurfaceView and, on top of it, records video through MediaRecorder
 * or takes still photos. Surface creation opens the camera via initCamera and surface destruction
 * calls release. startRecord hands the unlocked camera to a MediaRecorder and posts timeTask on a
 * main-thread Handler once a second until the maximum time; stopRecord then ends the file and
 * releaseRecorder gives the camera back. The recording flag blocks switching cameras, taking
 * photos and a second start, and the last device orientation sets the rotation of both videos and
 * photos.
 */
package com.pelmevex.app174478.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pelmevex.app174478.callback.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera preview that records short videos (at most getRecordMaxTime() seconds) and takes
 * photos. The camera opens when the view's surface is created and closes with release() or when
 * the surface goes. Videos are written to AppConfig.videoRecordDir and photos to
 * AppConfig.takePhotoDir. The device orientation given to setMediaRecorderOrientation decides how
 * a recording is rotated; getmCurrentOrientation() then tells whether it is landscape (33) or
 * portrait (11).
 */
public class MovieRecorderView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "MovieRecorderView";

    /**
     * The recording was made with the device upright (or upside down).
     */
    public static final int ORIENTATION_PORTRAIT = 11;

    /**
     * The recording was made with the device on its side.
     */
    public static final int ORIENTATION_LANDSCAPE = 33;

    /**
     * Seconds; with 10, each tick adds 10 percent, so the third tick reports 30.
     */
    private static final int RECORD_MAX_TIME = 10;
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;
    /**
     * Video bit rate in bits per second: 2 x 1024 x 1024 = 2097152.
     */
    private static final int VIDEO_BIT_RATE = 2 * 1024 * 1024;

    /**
     * Gets the photo taken by takePhoto (on a camera thread).
     */
    public interface PhotoCallback {
        void onPhotoCaptured(Bitmap bitmap);
    }

    /**
     * Told when a recording stopped because it reached the maximum time.
     */
    public interface RecordFinishListener {
        void onRecordFinish();
    }

    /**
     * Told every second of a recording: progress in percent of the maximum time and the seconds
     * recorded so far.
     */
    public interface RecordProgressListener {
        void onRecordProgress(int progress, int recordedTime);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private MediaRecorder mediaRecorder;
    private boolean recording;
    private File recordFile;
    private String photoFilePath;
    /**
     * Whole seconds recorded, counted by timeTask and reset on each start.
     */
    private int timeCount;
    /**
     * Last known device orientation in degrees, kept until a new known value arrives.
     */
    private int deviceOrientation;
    private int mCurrentOrientation = ORIENTATION_PORTRAIT;
    /**
     * Current zoom as a share of the maximum zoom, from 0 to 1.
     */
    private float zoomLevel;
    private RecordProgressListener progressListener;
    private RecordFinishListener finishListener;

    private final Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            // A tick that was already queued when recording ended does nothing.
            if (!recording) {
                return;
            }
            timeCount++;
            if (progressListener != null) {
                progressListener.onRecordProgress(timeCount * 100 / RECORD_MAX_TIME, timeCount);
            }
            // At the limit the recording is stopped before the listener is told, so the file is
            // complete when onRecordFinish runs; otherwise the next tick is queued.
            if (timeCount >= RECORD_MAX_TIME) {
                stopRecord();
                if (finishListener != null) {
                    finishListener.onRecordFinish();
                }
            } else {
                handler.postDelayed(this, 1000L);
            }
        }
    };

    public MovieRecorderView(Context context) {
        this(context, null);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovieRecorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
        // Keeps the screen from sleeping while this surface is shown.
        getHolder().setKeepScreenOn(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            initCamera();
        } catch (Exception e) {
            Log.e(TAG, "cannot open the camera", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Losing the surface stops any recording and frees the camera, since both use the surface
        // for preview.
        release();
    }

    /**
     * (Re)opens the camera chosen (back at first) and starts the preview.
     */
    public void initCamera() throws IOException {
        // Freeing first lets switchCamera reopen with a new id without the old camera still being
        // held.
        freeCamera();
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            throw new IOException("cannot open camera " + cameraId, e);
        }
        if (camera == null) {
            throw new IOException("no camera " + cameraId);
        }
        Camera.Parameters params = camera.getParameters();
        Camera.Size previewSize = bestSize(params.getSupportedPreviewSizes());
        if (previewSize != null) {
            params.setPreviewSize(previewSize.width, previewSize.height);
        }
        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        try {
            camera.setParameters(params);
        } catch (RuntimeException e) {
            Log.w(TAG, "camera parameters refused", e);
        }
        // The preview is turned 90 degrees for a portrait layout, whichever camera is open.
        camera.setDisplayOrientation(90);
        camera.setPreviewDisplay(getHolder());
        camera.startPreview();
        // Resets the share that setZoom builds on, to match the newly opened camera.
        zoomLevel = 0f;
    }

    /**
     * Switches between the back and the front camera when the device has both.
     */
    public void switchCamera() {
        // Refused while recording because the camera is then lent to MediaRecorder.
        if (recording || Camera.getNumberOfCameras() < 2) {
            return;
        }
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        try {
            // If the new camera fails to open, cameraId keeps the new value and camera stays null,
            // since initCamera freed the old one first.
            initCamera();
        } catch (IOException e) {
            Log.e(TAG, "cannot switch the camera", e);
        }
    }

    /**
     * Starts recording into a new file; listener is told when the maximum time stops it.
     */
    public void startRecord(RecordFinishListener listener) {
        if (recording) {
            return;
        }
        // Set before the try, so it is replaced even when the start fails.
        this.finishListener = listener;
        try {
            if (camera == null) {
                initCamera();
            }
            File dir = new File(AppConfig.videoRecordDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            recordFile = new File(dir, "record_" + System.currentTimeMillis() + ".mp4");
            // Fixed at the start: for example 90 or 270 degrees gives 33, and 10 or 180 gives 11.
            mCurrentOrientation = isLandscape(deviceOrientation) ? ORIENTATION_LANDSCAPE : ORIENTATION_PORTRAIT;
            // The camera must be unlocked before MediaRecorder can take it; releaseRecorder locks
            // it again.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setPreviewDisplay(getHolder().getSurface());
            // MediaRecorder needs the sources before the output format, the format before size,
            // bit rate and encoders, and everything before prepare and start; another order throws
            // IllegalStateException.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
            mediaRecorder.setVideoEncodingBitRate(VIDEO_BIT_RATE);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOrientationHint(orientationHint());
            mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            recording = true;
            timeCount = 0;
            handler.postDelayed(timeTask, 1000L);
        } catch (Exception e) {
            Log.e(TAG, "cannot start recording", e);
            // On any failure the half-built recorder is freed and the camera relocked, recording
            // stays false and getRecordFile returns null.
            recordFile = null;
            releaseRecorder();
        }
    }

    /**
     * Ends the recording, if one runs; the preview goes on.
     */
    public void stopRecord() {
        // Removed first so no tick runs after the stop.
        handler.removeCallbacks(timeTask);
        if (recording && mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // Stopping right after the start leaves no valid file.
                Log.w(TAG, "recording stopped too early", e);
                // The unusable file is removed and getRecordFile then returns null.
                recordFile.delete();
                recordFile = null;
            }
        }
        // Reached whether or not a recording ran; releaseRecorder then only relocks an existing
        // camera.
        recording = false;
        releaseRecorder();
    }

    /**
     * Stops recording and closes the camera.
     */
    public void release() {
        // The recorder is released and the camera relocked before the camera itself is freed.
        stopRecord();
        freeCamera();
    }

    /**
     * Takes a photo; it is saved (getPhotoFilePath()) and handed to callback, cut to the shape
     * of a screen of screenWidth x screenHeight.
     */
    public void takePhoto(final int screenWidth, final int screenHeight, final PhotoCallback callback) {
        // No photo without a camera, or while the camera is lent to the recorder.
        if (camera == null || recording) {
            return;
        }
        // Rotation is taken when the photo is requested, not when the picture arrives.
        final int rotation = orientationHint();
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    try {
                        // The preview stops after takePicture, so it is restarted before the
                        // slower decode and save.
                        cam.startPreview();
                    } catch (RuntimeException e) {
                        Log.w(TAG, "cannot restart the preview", e);
                    }
                    Bitmap photo = toPhoto(data, rotation, screenWidth, screenHeight);
                    // Undecodable data ends here without calling callback.
                    if (photo == null) {
                        return;
                    }
                    // May be null when saving fails; the callback still gets the photo.
                    photoFilePath = savePhoto(photo);
                    if (callback != null) {
                        callback.onPhotoCaptured(photo);
                    }
                }
            });
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot take a photo", e);
        }
    }

    /**
     * Focuses on the touched point (x, y in this view's coordinates).
     */
    public void focusOnTouch(float x, float y) {
        if (camera == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            if (params.getMaxNumFocusAreas() <= 0) {
                return;
            }
            // Maps the touch to the camera's -1000 to 1000 area space and swaps the axes for the
            // 90-degree display, and the front camera flips one axis. A touch at the centre gives
            // the rect -100,-100,100,100. A touch at the top-left on the back camera gives the
            // centre -1000,1000 and, after clamping, the smaller rect -1000,900,-800,1000.
            float viewX = x / getWidth() * 2000 - 1000;
            float viewY = y / getHeight() * 2000 - 1000;
            int centerX = (int) (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? -viewY : viewY);
            int centerY = (int) -viewX;
            int left = clamp(centerX - 100, -1000, 1000);
            int top = clamp(centerY - 100, -1000, 1000);
            Rect rect = new Rect(left, top, clamp(left + 200, -1000, 1000), clamp(top + 200, -1000, 1000));
            List<Camera.Area> areas = new ArrayList<Camera.Area>();
            // Weight 1000 is the highest the Camera API allows for an area.
            areas.add(new Camera.Area(rect, 1000));
            params.setFocusAreas(areas);
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            // Any running focus is cancelled before the new area and auto mode take effect; the
            // result of the new focus is ignored.
            camera.cancelAutoFocus();
            camera.setParameters(params);
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera cam) {
                }
            });
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot focus", e);
        }
    }

    /**
     * Changes the zoom by delta (a share of the camera's zoom range, e.g. 0.02 or -0.02).
     */
    public void setZoom(float delta) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            if (!params.isZoomSupported()) {
                return;
            }
            // Clamped to 0..1 so repeated gestures stop at the ends; with max zoom 60 and a share
            // of 0.5 the zoom index is 30.
            zoomLevel = Math.max(0f, Math.min(1f, zoomLevel + delta));
            params.setZoom((int) (zoomLevel * params.getMaxZoom()));
            camera.setParameters(params);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot zoom", e);
        }
    }

    /**
     * The device orientation in degrees (from an OrientationEventListener).
     */
    public void setMediaRecorderOrientation(int orientation) {
        // Unknown readings, as when the device lies flat, are ignored so the last real orientation
        // stays.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        this.deviceOrientation = orientation;
    }

    public void setOnRecordProgressListener(RecordProgressListener listener) {
        this.progressListener = listener;
    }

    public File getRecordFile() {
        return recordFile;
    }

    public String getPhotoFilePath() {
        return photoFilePath;
    }

    /**
     * The longest recording in seconds.
     */
    public int getRecordMaxTime() {
        return RECORD_MAX_TIME;
    }

    /**
     * ORIENTATION_LANDSCAPE (33) when the last recording was made on the side, else
     * ORIENTATION_PORTRAIT (11).
     */
    public int getmCurrentOrientation() {
        return mCurrentOrientation;
    }

    /**
     * reset before release returns the recorder to its idle state; the camera is locked again so
     * this class can drive preview and photos after the recorder is gone.
     */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.reset();
                mediaRecorder.release();
            } catch (RuntimeException e) {
                Log.w(TAG, "cannot release the recorder", e);
            }
            mediaRecorder = null;
        }
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException e) {
                Log.w(TAG, "cannot lock the camera", e);
            }
        }
    }

    /**
     * camera is set to null even if releasing throws, so later calls see no camera.
     */
    private void freeCamera() {
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            } catch (RuntimeException e) {
                Log.w(TAG, "cannot release the camera", e);
            }
            camera = null;
        }
    }

    private static boolean isLandscape(int degrees) {
        // Degrees 46 to 135 and 226 to 315 count as on the side; 45, 180 and 316 do not.
        return (degrees > 45 && degrees <= 135) || (degrees > 225 && degrees <= 315);
    }

    /**
     * The device orientation rounded to 0, 90, 180 or 270 degrees.
     */
    private int roundedOrientation() {
        // Adding 45 before the integer division rounds to the nearest quarter turn: 300 gives 270,
        // and 330 gives 360, which the modulo turns into 0.
        return ((deviceOrientation + 45) / 90 * 90) % 360;
    }

    private int orientationHint() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Combines the sensor mounting angle with the device rotation, and the front camera
        // subtracts because its image is mirrored. For example, sensor 90 and device 270 on the
        // back camera give 0; sensor 270 and device 90 on the front camera give 180.
        int degrees = roundedOrientation();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation - degrees + 360) % 360;
        }
        return (info.orientation + degrees) % 360;
    }

    private Bitmap toPhoto(byte[] data, int rotation, int screenWidth, int screenHeight) {
        if (data == null) {
            return null;
        }
        Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Applied after the rotation, so the mirror is horizontal in the final upright image.
            matrix.postScale(-1, 1);
        }
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        if (screenWidth <= 0 || screenHeight <= 0) {
            return rotated;
        }
        // Cut to the screen's shape around the centre.
        int width = rotated.getWidth();
        int height = rotated.getHeight();
        float screenRatio = (float) screenWidth / screenHeight;
        // When photo and screen differ in orientation the ratio is inverted, so the crop keeps the
        // photo's own orientation.
        if ((width > height) != (screenWidth > screenHeight)) {
            screenRatio = 1f / screenRatio;
        }
        int cropWidth = width;
        // Full width is tried first and the height derived from it; if that is too tall, the full
        // height is used instead. A 3000x4000 photo for a 1080x1920 screen gives ratio 0.5625 and
        // a height of 5333, which is too tall, so the crop is 2250x4000 starting at x 375.
        int cropHeight = (int) (width / screenRatio);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) (height * screenRatio);
        }
        return Bitmap.createBitmap(rotated, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    /**
     * Writes a JPEG at quality 90 to a time-named file in takePhotoDir and returns its absolute
     * path, or null when the file cannot be opened.
     */
    private String savePhoto(Bitmap photo) {
        File dir = new File(AppConfig.takePhotoDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "cannot save the photo", e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static Camera.Size bestSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            // A size counts as 16:9 when its ratio is within 0.05 of 1.778, and among those the
            // widest not above 1280 wins. So 1920x1080 is passed over for 1280x720, and 800x480
            // (ratio 1.667) does not qualify. With no match, the first listed size is used.
            boolean wide = Math.abs((float) size.width / size.height - 16f / 9f) < 0.05f;
            if (wide && size.width <= VIDEO_WIDTH && (best == null || size.width > best.width)) {
                best = size;
            }
        }
        return best != null ? best : sizes.get(0);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
