/*
 * Every request goes through one lazily built OkHttp client. send, get and uploadFile build a
 * request and pass it to enqueue. enqueue fires onBefore, runs the call on OkHttp's threads,
 * parses the body, and then delivers either onResponse or onError, each followed by onAfter.
 * Downloads keep the same callback order but stream the body into a temporary file that is renamed
 * into place. display fetches and decodes a bitmap with no callback at all. load hands a sized
 * request to Fresco and does not use this client.
 */
package com.pelmevex.app174478.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.pelmevex.app174478.entity.ResultCallback;
import com.pelmevex.app174478.util.FileNameUtils;
import com.pelmevex.app174478.util.LogUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求工具（OkHttp 2）：表单请求、GET、文件上传与下载，以及验证码等网络图片的显示。
 * 回调都在主线程执行；响应正文按回调声明的实体类型用 fastjson 解析。
 * 所有请求共用一个客户端和 Cookie 存储，这样验证码图片与随后提交的请求属于同一会话。
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    /**
     * Lazily created singleton. Its methods keep no state of their own, and every path ends at the
     * static client.
     */
    private static ImageLoader instance;
    /**
     * Shared by every request and every cancellation; createClient builds it on first use.
     */
    private static OkHttpClient client;
    private static Handler mainHandler;

    /**
     * 表单字段
     */
    public static class HttpParam {
        public String key;
        public String value;

        public HttpParam(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    /**
     * Synchronized so that threads calling it for the first time at the same moment still get one
     * instance.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    private ImageLoader() {
    }

    /**
     * 返回所有请求共用的客户端（首次调用时创建），调用方可以修改超时等设置
     */
    public static synchronized OkHttpClient createClient() {
        if (client == null) {
            client = new OkHttpClient();
            // Sets 60 s for connect, read and write. Because the client is shared, a caller who
            // changes these values changes them for every request.
            client.setConnectTimeout(60, TimeUnit.SECONDS);
            client.setReadTimeout(60, TimeUnit.SECONDS);
            client.setWriteTimeout(60, TimeUnit.SECONDS);
            // A null store makes CookieManager use its default in-memory store, so cookies last
            // only as long as the process. ACCEPT_ALL keeps cookies from any host.
            client.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        }
        return client;
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the task runs at once; otherwise it is posted. Posted tasks run in
        // order, so an onBefore posted before the call starts still reaches the callback ahead of
        // its result.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    // ---------------------------------------------------------------- 请求

    /**
     * 以表单 POST 发送请求
     *
     * @param url      地址
     * @param fields   表单字段，null 项被跳过，null 值按 "null" 发送
     * @param callback 回调，可为空
     */
    public static Call send(String url, HttpParam[] fields, ResultCallback callback) {
        return send(url, fields, callback, null);
    }

    /**
     * 以表单 POST 发送请求
     *
     * @param tag 取消用的标记，见 {@link #cancelTag(Object)}
     */
    public static Call send(String url, HttpParam[] fields, ResultCallback callback, Object tag) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        if (fields != null) {
            for (HttpParam field : fields) {
                if (field != null && field.key != null) {
                    form.add(field.key, "" + field.value);
                }
            }
        }
        Request.Builder builder = new Request.Builder().url(url).post(form.build());
        if (tag != null) {
            // cancelTag later matches on this tag. A request sent without one cannot be cancelled
            // that way.
            builder.tag(tag);
        }
        return enqueue(builder.build(), callback);
    }

    /**
     * GET 请求，响应按回调的实体类型解析
     */
    public static Call get(String url, ResultCallback callback) {
        return enqueue(new Request.Builder().url(url).get().build(), callback);
    }

    /**
     * 以 multipart 表单上传一个文件
     *
     * @param fileField 文件字段名
     * @param params    其他表单字段，null 项被跳过
     */
    public Call uploadFile(String url, String fileField, File file, HttpParam[] params,
                           ResultCallback callback, Object tag) {
        // FORM gives multipart/form-data, and the text fields are added before the file part.
        MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
        if (params != null) {
            for (HttpParam param : params) {
                if (param != null && param.key != null) {
                    multipart.addFormDataPart(param.key, "" + param.value);
                }
            }
        }
        if (file != null) {
            // The part keeps the file's own name and takes its content type from the extension.
            // When the file is null, only the text fields are sent.
            multipart.addFormDataPart(fileField, file.getName(),
                    RequestBody.create(MediaType.parse(guessMimeType(file.getName())), file));
        }
        Request.Builder builder = new Request.Builder().url(url).post(multipart.build());
        if (tag != null) {
            builder.tag(tag);
        }
        return enqueue(builder.build(), callback);
    }

    /**
     * 取消带有该标记的请求，被取消的请求不再回调
     */
    public static void cancelTag(Object tag) {
        if (tag != null) {
            // Goes through createClient, so cancelling before any request has been made still
            // builds the client.
            createClient().cancel(tag);
        }
    }

    public static void cancel(Object tag) {
        cancelTag(tag);
    }

    /**
     * After onBefore, the callback gets exactly one of onResponse or onError, each followed by
     * onAfter. It gets nothing more if the call was cancelled.
     */
    private static Call enqueue(final Request request, final ResultCallback callback) {
        if (callback != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onBefore(request);
                }
            });
        }
        LogUtil.debug(TAG, request.method() + " " + request.urlString());
        final Call call = createClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                // A cancelled call may end here as a failure. It is dropped so that cancelled
                // requests stay silent.
                if (!call.isCanceled()) {
                    deliverError(callback, req, e);
                }
            }

            @Override
            public void onResponse(Response response) {
                if (call.isCanceled()) {
                    closeQuietly(response);
                    return;
                }
                try {
                    if (!response.isSuccessful()) {
                        closeQuietly(response);
                        // A non-2xx status becomes an IOException carrying the code and message,
                        // for example HTTP 500 Internal Server Error. It reaches onError the same
                        // way network and parse failures do.
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    String body = response.body().string();
                    // Any exception fastjson throws while parsing is caught below and delivered as
                    // onError, not as a null result.
                    deliverResult(callback, parse(body, callback));
                } catch (Exception e) {
                    deliverError(callback, request, e);
                }
            }
        });
        return call;
    }

    /**
     * 把响应正文转换成回调声明的类型：String 原样返回，其他类型用 fastjson 解析
     * （未声明类型时得到 JSONObject / JSONArray）。
     */
    private static Object parse(String body, ResultCallback callback) {
        // With no callback the type is Object, so the body is still parsed even though nobody
        // receives the result.
        Type type = callback == null ? Object.class : callback.getType();
        if (type == String.class) {
            return body;
        }
        if (type == Object.class) {
            return JSON.parse(body);
        }
        // Any other type, such as an entity class, is bound from the JSON by fastjson.
        return JSON.parseObject(body, type);
    }

    @SuppressWarnings("unchecked")
    private static void deliverResult(final ResultCallback callback, final Object result) {
        if (callback == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // onAfter follows onResponse in the same main-thread task, so nothing else on the
                // main thread runs between the two.
                callback.onResponse(result);
                callback.onAfter();
            }
        });
    }

    private static void deliverError(final ResultCallback callback, final Request request, final Exception e) {
        // Logged before the null check, so failures of requests sent without a callback still
        // appear in the log.
        LogUtil.e(TAG, request.urlString() + " : " + e);
        if (callback == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                callback.onAfter();
            }
        });
    }

    private static void closeQuietly(Response response) {
        try {
            response.body().close();
        } catch (Exception ignored) {
        }
    }

    private static String guessMimeType(String name) {
        // The extension check ignores case: IMG_01.JPG gives image/jpeg, and a name with no listed
        // extension gives application/octet-stream.
        String lower = name == null ? "" : name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".gif")) {
            return "image/gif";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".mp4")) {
            return "video/mp4";
        } else if (lower.endsWith(".amr")) {
            return "audio/amr";
        }
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- 下载

    /**
     * 下载文件到目录，文件名取自地址；成功时 onResponse 得到文件的绝对路径（String）
     */
    public Call download(String url, String dir, ResultCallback callback) {
        // Uses the same target naming as downloadImage. An existing file with that name is
        // replaced only once the new download has finished.
        return downloadTo(url, new File(dir, FileNameUtils.toFileName(url)), callback);
    }

    /**
     * 下载图片到目录，文件名取自地址；成功时 onResponse 得到文件的绝对路径（String）
     */
    public Call downloadImage(String url, String dir, ResultCallback callback) {
        return downloadTo(url, new File(dir, FileNameUtils.toFileName(url)), callback);
    }

    /**
     * 下载安装包，保存为 目录/应用名_版本名.apk；成功时 onResponse 得到文件的绝对路径（String）
     */
    public Call downloadApk(String url, String appName, String versionName, String dir,
                            ResultCallback callback) {
        // For example, appName demo and versionName 1.2 save to dir/demo_1.2.apk.
        return downloadTo(url, new File(dir, appName + "_" + versionName + ".apk"), callback);
    }

    private Call downloadTo(String url, final File target, final ResultCallback callback) {
        final Request request = new Request.Builder().url(url).get().build();
        if (callback != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onBefore(request);
                }
            });
        }
        final Call call = createClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                if (!call.isCanceled()) {
                    deliverError(callback, req, e);
                }
            }

            @Override
            public void onResponse(Response response) {
                if (call.isCanceled()) {
                    closeQuietly(response);
                    return;
                }
                // The body is written to the target path plus .part, so the final name only ever
                // holds a complete file.
                File part = new File(target.getPath() + ".part");
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    File dir = target.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    in = response.body().byteStream();
                    out = new FileOutputStream(part);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        // Cancellation is checked between 8 KB chunks, so a cancelled download
                        // stops within one chunk. The exception is caught below, which removes the
                        // partial file without reporting an error.
                        if (call.isCanceled()) {
                            throw new IOException("Canceled");
                        }
                        out.write(buf, 0, n);
                    }
                    // Closed and set to null before the rename, so the data is flushed and the
                    // finally block does not close it a second time.
                    out.close();
                    out = null;
                    if (target.exists()) {
                        // The old file is deleted first because File.renameTo is not guaranteed to
                        // replace an existing destination on every platform.
                        target.delete();
                    }
                    if (!part.renameTo(target)) {
                        throw new IOException("cannot write " + target);
                    }
                    deliverResult(callback, target.getAbsolutePath());
                } catch (Exception e) {
                    // Any failure removes the partial file, whether or not the error is reported.
                    part.delete();
                    if (!call.isCanceled()) {
                        deliverError(callback, request, e);
                    }
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException ignored) {
                    }
                    // Closes the body in every outcome, including success.
                    closeQuietly(response);
                }
            }
        });
        return call;
    }

    // ---------------------------------------------------------------- 图片显示

    /**
     * 下载图片并显示在 imageView 上（不缓存，用于验证码这类每次都不同的图片）
     */
    public void display(final ImageView imageView, String url) {
        // With a null view or a null address, nothing is requested.
        if (imageView == null || url == null) {
            return;
        }
        Request request = new Request.Builder().url(url).get().build();
        createClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                // There is no callback here, so failures are only logged and the view keeps
                // whatever it showed before.
                LogUtil.e(TAG, "display " + req.urlString() + " : " + e);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        closeQuietly(response);
                        LogUtil.e(TAG, "display HTTP " + response.code());
                        return;
                    }
                    byte[] bytes = response.body().bytes();
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // Bytes that cannot be decoded as an image leave the view unchanged and write
                    // nothing to the log.
                    if (bitmap == null) {
                        return;
                    }
                    // Decoding happens on OkHttp's thread. Only setting the bitmap moves to the
                    // main thread, where views must be touched.
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(TAG, "display : " + e);
                }
            }
        });
    }

    public void displayImage(ImageView imageView, String url) {
        display(imageView, url);
    }

    public void loadImage(ImageView imageView, String url) {
        display(imageView, url);
    }

    /**
     * 用 Fresco 按给定尺寸解码显示图片（本地文件用 file:// 地址）
     */
    public void load(SimpleDraweeView view, String uri, int width, int height) {
        if (view == null || uri == null) {
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri));
        // The resize applies only when both sides are positive; otherwise Fresco decodes at full
        // size.
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        ImageRequest request = builder.build();
        // Passing the old controller lets Fresco reuse it for this view instead of building a new
        // one on each call.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .build());
    }
}
