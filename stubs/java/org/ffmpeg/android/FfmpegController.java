// Stand-in for the android-ffmpeg-java wrapper (not served; the real one runs a bundled native ffmpeg binary): each operation copies the input video to the output unchanged, then reports processComplete(0).
package org.ffmpeg.android;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FfmpegController {
    public FfmpegController(Context context, File fileAppRoot) throws FileNotFoundException, IOException {
        if (fileAppRoot != null && !fileAppRoot.exists() && !fileAppRoot.mkdirs()) {
            throw new FileNotFoundException(fileAppRoot.getPath());
        }
    }

    /** Cuts {@code durationMs} from {@code startMs}; this stand-in copies the whole video. */
    public void clipVideo(String in, String out, long startMs, long durationMs, ShellUtils.ShellCallback callback) throws Exception {
        run(in, out, callback);
    }

    /** Re-encodes the video at width x height; this stand-in copies it unchanged. */
    public void compressVideo(String in, String out, int width, int height, ShellUtils.ShellCallback callback) throws Exception {
        run(in, out, callback);
    }

    /** Converts the video at width x height; this stand-in copies it unchanged. */
    public void convertVideo(String in, String out, int width, int height, ShellUtils.ShellCallback callback) throws Exception {
        run(in, out, callback);
    }

    private void run(String in, String out, ShellUtils.ShellCallback callback) throws IOException {
        File source = new File(in);
        File target = new File(out);
        if (!source.getCanonicalPath().equals(target.getCanonicalPath())) {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream input = new FileInputStream(source);
            try {
                OutputStream output = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    while ((n = input.read(buffer)) != -1) {
                        output.write(buffer, 0, n);
                    }
                } finally {
                    output.close();
                }
            } finally {
                input.close();
            }
        }
        if (callback != null) {
            callback.processComplete(0);
        }
    }
}
