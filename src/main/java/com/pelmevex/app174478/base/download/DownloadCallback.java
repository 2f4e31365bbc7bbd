/*
 * Saves the body of an OkHttp response into a file in the temp directory, named from the request
 * URL, and reports start, progress, finish and error to subclasses. HttpClient enqueues it as the
 * call's Callback and also passes it to a byte-counting response body, so onProgress fires while
 * onResponse reads the stream. In onResponse, onStart is called first, then onDownloaded or
 * onError.
 */
package com.pelmevex.app174478.base.download;

import com.pelmevex.app174478.util.FileNameUtils;
import com.pelmevex.app174478.util.TempFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class DownloadCallback implements HttpClient.ProgressListener, Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        // Network failures reach subclasses only as the exception message, which may be null.
        onError(e.getMessage());
    }

    public void onResponse(Call call, Response response) throws IOException {

        onStart(call);

        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream out = null;
        try {
            is = response.body().byteStream();
            String url = call.request().url().url().toString();
            // The file name is derived from the URL, so repeated downloads of the same URL point
            // at the same path.
            File file = new File(TempFileUtil.getTempDir() + FileNameUtils.toFileName(url) + "");
            // An already downloaded file is reused as it is
            if (!file.exists()) {
                // This check runs only when no file exists yet, so a failed response still reports
                // an already saved file as downloaded.
                if (!response.isSuccessful()) {
                    onError(response.message());
                    return;
                }
                out = new FileOutputStream(file);
                // Copies the body in 2048-byte chunks until read returns -1. Each read also drives
                // progress callbacks through the wrapped body that HttpClient installs.
                while ((len = is.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.flush();
            }
            onDownloaded(file.getPath());
        } catch (IOException e) {
            File file = new File(TempFileUtil.getTempDir() + FileNameUtils.toFileName(call.request().url().url().toString()) + "");
            // Removes the partly written file so that a later exists check does not reuse it as a
            // complete download.
            file.delete();
            onError(e.getMessage());
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                File file = new File(TempFileUtil.getTempDir() + FileNameUtils.toFileName(call.request().url().url().toString()) + "");
                file.delete();
                onError(e.getMessage());
            }
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                File file = new File(TempFileUtil.getTempDir() + FileNameUtils.toFileName(call.request().url().url().toString()) + "");
                file.delete();
                onError(e.getMessage());
            }
        }
    }

    @Override
    public void onProgress(long progress, long total, boolean done) {
        notifyProgress(progress, total, done);
    }

    protected abstract void notifyProgress(long progress, long total, boolean done);

    protected abstract void onDownloaded(String fileName);

    protected abstract void onStart(Call call);

    protected abstract void onError(String message);
}
