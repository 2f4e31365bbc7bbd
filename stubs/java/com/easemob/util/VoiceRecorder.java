// Replacement for the Easemob chat SDK (not served): a small working chat client; its chat server is the backend replacement's ChatArea.
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice clip (AMR) with {@link MediaRecorder}. While recording, the handler gets a
 * message every 100 ms whose {@code what} is the current volume level, 0 to 13.
 */
public class VoiceRecorder {
    /** Returned by {@link #stopRecoding()} when no usable recording was made (e.g. no microphone permission). */
    private static final int FILE_INVALID = -1011;

    private final Handler handler;
    private MediaRecorder recorder;
    private boolean recording;
    private long startTime;
    private File file;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** Starts recording to a new file named after the chat user and the time; returns its path. */
    public String startRecording(String appKey, String toChatUsername, Context context) {
        discardRecording();
        File dir = new File(context.getFilesDir(), "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        file = new File(dir, toChatUsername + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setAudioEncodingBitRate(64);
        recorder.setOutputFile(file.getAbsolutePath());
        try {
            recorder.prepare();
        } catch (IOException e) {
            recorder.release();
            recorder = null;
            throw new IllegalStateException("cannot prepare the recorder", e);
        }
        recorder.start();
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRecording()) {
                    int level = volumeLevel();
                    if (handler != null) {
                        handler.sendEmptyMessage(level);
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }).start();
        return file.getAbsolutePath();
    }

    /** Stops recording; returns the length in seconds, or {@link #FILE_INVALID} when nothing usable was recorded. */
    public int stopRecoding() {
        if (recorder == null) {
            return FILE_INVALID;
        }
        synchronized (this) {
            recording = false;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no audio was captured
        }
        recorder.release();
        recorder = null;
        if (file == null || !file.exists() || file.length() == 0) {
            return FILE_INVALID;
        }
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    /** Stops recording (if any) and deletes the file. */
    public void discardRecording() {
        if (recorder != null) {
            synchronized (this) {
                recording = false;
            }
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // nothing recorded yet
            }
            recorder.release();
            recorder = null;
        }
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    private synchronized boolean isRecording() {
        return recording;
    }

    private synchronized int volumeLevel() {
        if (!recording || recorder == null) {
            return 0;
        }
        try {
            return recorder.getMaxAmplitude() * 13 / 32767;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
