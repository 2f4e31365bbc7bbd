// Stand-in for the android-ffmpeg-java wrapper (not served): callback of the ffmpeg process.
package org.ffmpeg.android;

public class ShellUtils {

    public interface ShellCallback {
        void shellOut(String shellLine);

        void processComplete(int exitValue);
    }
}
