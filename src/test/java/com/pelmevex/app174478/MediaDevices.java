package com.pelmevex.app174478;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device's camera, microphone and media codecs for the tests: Robolectric's own shadows, with the part a
 * real device adds. A recorder writes a clip when it stops (an MP4 or AMR header, then "clip w=.. h=.. ms=.."),
 * and the player and the metadata reader read a clip's size and length back from its file, wherever the app
 * copied it. Files that hold no clip are not media: the player and the reader refuse them.
 */
public final class MediaDevices {
    private static final Pattern CLIP = Pattern.compile("clip w=(\\d+) h=(\\d+) ms=(\\d+)");

    private MediaDevices() {
    }

    /** The device has a back camera, mounted at 90 degrees. */
    public static void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
    }

    /** Writes a clip: a video of width x height (an MP4 header), or voice (AMR) when width is 0. */
    public static File writeClip(File file, int width, int height, long ms) throws IOException {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(header(width == 0));
            out.write(clipLine(width, height, ms));
        } finally {
            out.close();
        }
        return file;
    }

    private static byte[] header(boolean voice) {
        return voice ? "#!AMR\n".getBytes(StandardCharsets.US_ASCII)
                : new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
    }

    private static byte[] clipLine(int width, int height, long ms) {
        return ("\nclip w=" + width + " h=" + height + " ms=" + ms + "\n").getBytes(StandardCharsets.US_ASCII);
    }

    /** {width, height, ms} of the clip in the file, or null when it holds none. */
    static long[] readClip(String path) {
        if (path == null) {
            return null;
        }
        try {
            File file = new File(path);
            if (!file.isFile() || file.length() > 4096) {
                return null;
            }
            Matcher m = CLIP.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
            return m.find() ? new long[]{Long.parseLong(m.group(1)), Long.parseLong(m.group(2)), Long.parseLong(m.group(3))} : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The camera: a picture it takes is a JPEG of what the lens sees (here a plain 640 x 480 frame). */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            super.takePicture(shutter, raw, null);
            if (jpeg != null) {
                Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.rgb(200, 120, 40));
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                frame.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                jpeg.onPictureTaken(bytes.toByteArray(), null);
            }
        }
    }

    /**
     * The recorder: it opens its output file when it starts and finishes it when it stops (a file deleted in
     * between stays deleted, as on the device).
     */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        private long startedAt;
        private FileOutputStream out;

        @Implementation
        @Override
        protected void start() {
            super.start();
            startedAt = SystemClock.uptimeMillis();
            try {
                out = new FileOutputStream(getOutputPath());
                out.write(header(isVoice()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try {
                out.write(isVoice() ? clipLine(0, 0, SystemClock.uptimeMillis() - startedAt)
                        : clipLine(getVideoWidth(), getVideoHeight(), SystemClock.uptimeMillis() - startedAt));
                out.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        private boolean isVoice() {
            return getOutputFormat() == MediaRecorder.OutputFormat.AMR_NB;
        }
    }

    /** The player plays the clips it finds in the files it is given. */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void setDataSource(String path) throws IOException {
            long[] clip = readClip(path);
            if (clip != null) {
                MediaInfo info = new MediaInfo((int) clip[2], 0);
                if (clip[0] > 0) {
                    info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
                addMediaInfo(DataSource.toDataSource(path), info);
            }
            super.setDataSource(path);
        }
    }

    /** The metadata reader: a clip's size, length and (plain) frames. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        private long[] clip;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            clip = readClip(path);
            if (clip == null) {
                throw new IllegalArgumentException("not a media file: " + path);
            }
        }

        @Implementation
        @Override
        protected String extractMetadata(int key) {
            if (clip == null) {
                return null;
            }
            switch (key) {
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                    return clip[0] == 0 ? null : String.valueOf(clip[0]);
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                    return clip[1] == 0 ? null : String.valueOf(clip[1]);
                case MediaMetadataRetriever.METADATA_KEY_DURATION:
                    return String.valueOf(clip[2]);
                default:
                    return null;
            }
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            if (clip == null || clip[0] == 0) {
                return null;
            }
            Bitmap frame = Bitmap.createBitmap((int) clip[0], (int) clip[1], Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(40, 120, 200));
            return frame;
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime() {
            return getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
            return getFrameAtTime(timeUs, option);
        }

        @Implementation
        @Override
        protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
            Bitmap frame = getFrameAtTime(timeUs, option);
            return frame == null ? null : Bitmap.createScaledBitmap(frame, width, height, true);
        }

        @Implementation
        protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height,
                MediaMetadataRetriever.BitmapParams params) {
            return getScaledFrameAtTime(timeUs, option, width, height);
        }
    }
}
