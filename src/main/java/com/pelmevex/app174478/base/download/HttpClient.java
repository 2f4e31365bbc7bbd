/*
 * Keeps one shared OkHttp client for downloads, with a 75 MiB disk cache in the temp directory and
 * 15-second timeouts. Two network interceptors handle each response: one rewrites its caching
 * headers, and the other wraps its body so every read reports byte counts to the current listener.
 * download stores the listener in a field that the progress interceptor reads when the response
 * arrives, and it keeps only the latest call.
 */
package com.pelmevex.app174478.base.download;

import android.util.Log;

import com.pelmevex.app174478.util.TempFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class HttpClient {

  private static HttpClient instance = null;
  private OkHttpClient client;
  private Call call;
  private DownloadCallback listener;

  /**
   * Creates the instance lazily with double-checked locking, so concurrent first callers share one
   * client.
   */
  public static HttpClient getInstance() {
    if (instance == null) {
      synchronized (HttpClient.class) {
        if (instance == null) {
          instance = new HttpClient();
        }
      }
    }
    return instance;
  }

  public void download(String url, DownloadCallback listener) {
    // ProgressInterceptor reads this field when the response arrives, so it is set before the call
    // is enqueued.
    this.listener = listener;
    Request request = new Request.Builder().url(url).build();
    Call newCall = client.newCall(request);
    // Only one download runs at a time; a running one is cancelled
    if (call == null) {
      call = newCall;
    } else {
      call.cancel();
      call = newCall;
    }
    call.enqueue(listener);
  }

  private HttpClient() {
    if (client == null) {
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      client = builder
          .cache(createCache())
          .connectTimeout(15, TimeUnit.SECONDS)
          .readTimeout(15, TimeUnit.SECONDS)
          .writeTimeout(15, TimeUnit.SECONDS)
          .addNetworkInterceptor(new CacheInterceptor())
          .addNetworkInterceptor(new ProgressInterceptor())
          .build();
    }
  }

  private Cache createCache() {
    File baseDir = new File(TempFileUtil.getTempDir() + "cache");
    // 75 * 1024 * 1024 = 78,643,200 bytes of cache, kept in the "cache" folder under the temp
    // directory.
    return new Cache(baseDir, 75 * 1024 * 1024);
  }

  class ProgressInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
      // Replaces the body with a counting wrapper bound to whatever listener the field holds at
      // this moment.
      Response originalResponse = chain.proceed(chain.request());
      return originalResponse.newBuilder()
          .body(new ProgressResponseBody(originalResponse.body(), listener))
          .build();
    }
  }

  class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
      Log.d("interceptor", "");
      Response originalResponse = chain.proceed(chain.request());
      // Lets responses be cached for an hour
      return originalResponse.newBuilder()
          .removeHeader("Pragma")
          .header("Cache-Control", "public,max-age=" + 60 * 60)
          .build();
    }
  }

  private static class ProgressResponseBody extends ResponseBody {

    private final ResponseBody delegate;
    private final ProgressListener listener;
    private BufferedSource bodySource;

    public ProgressResponseBody(ResponseBody delegate, ProgressListener listener) {
      this.delegate = delegate;
      this.listener = listener;
    }

    @Override
    public MediaType contentType() {
      return delegate.contentType();
    }

    @Override
    public long contentLength() {
      return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
      // The source is wrapped once and then reused, so the running byte total carries across calls
      // to source().
      if (bodySource == null) {
        bodySource = Okio.buffer(wrapSource(delegate.source()));
      }
      return bodySource;
    }

    private Source wrapSource(Source source) {
      return new ForwardingSource(source) {
        long totalBytesRead = 0L;

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
          long bytesRead = super.read(sink, byteCount);
          // End of stream adds nothing. For example, reads of 2048, 2048, 900 and then -1 report
          // totals of 2048, 4096, 4996 and 4996, with done true only on the last.
          totalBytesRead += bytesRead != -1 ? bytesRead : 0;
          // The total comes from the wrapped body and is -1 when the length is unknown.
          listener.onProgress(totalBytesRead, delegate.contentLength(), bytesRead == -1);
          return bytesRead;
        }
      };
    }
  }

  interface ProgressListener {

    void onProgress(long progress, long total, boolean done);
  }
}
