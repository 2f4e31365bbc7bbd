package com.pelmevex.app174478.easemob.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.LruCache;
import android.widget.ImageView;

import com.pelmevex.app174478.easemob.imageutil.cache.ImageCacheConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads video thumbnails (by file path) into image views off the main thread, scaled to a square
 * of the image size and kept in a memory cache. Loading can be paused (e.g. while a grid flings).
 */
public class ImageFetcher {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Object pauseLock = new Object();
    private int imageSize;
    private Drawable loadingImage;
    private LruCache<String, Bitmap> memoryCache;
    private boolean pauseWork;
    private volatile boolean exitTasksEarly;

    public ImageFetcher(Context context, int imageSize) {
        this.context = context.getApplicationContext();
        this.imageSize = imageSize;
    }

    public void setImageSize(int size) {
        this.imageSize = size;
    }

    /**
     * The image shown while a thumbnail loads.
     */
    public void setLoadingImage(int resId) {
        loadingImage = ContextCompat.getDrawable(context, resId);
    }

    /**
     * Sets up the memory cache with config's size (fragmentManager is the screen's, the cache lives
     * as long as this fetcher).
     */
    public void addImageCache(FragmentManager fragmentManager, ImageCacheConfig config) {
        int sizeKb = config != null ? config.getMemoryCacheSize() : new ImageCacheConfig().getMemoryCacheSize();
        memoryCache = new LruCache<String, Bitmap>(Math.max(sizeKb, 1)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(bitmap.getByteCount() / 1024, 1);
            }
        };
    }

    /**
     * Shows the thumbnail of the video at path in imageView, loading it when it is not cached.
     */
    public void loadImage(final String path, final ImageView imageView) {
        if (path == null || imageView == null) {
            return;
        }
        Bitmap cached = memoryCache != null ? memoryCache.get(path) : null;
        imageView.setTag(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (loadingImage != null) {
            imageView.setImageDrawable(loadingImage);
        }
        final int size = imageSize;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (pauseLock) {
                    while (pauseWork && !exitTasksEarly) {
                        try {
                            pauseLock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                if (exitTasksEarly || !path.equals(imageView.getTag())) {
                    return;
                }
                final Bitmap bitmap = createThumbnail(path, size);
                if (bitmap == null) {
                    return;
                }
                if (memoryCache != null) {
                    memoryCache.put(path, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!exitTasksEarly && path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    @SuppressWarnings("deprecation")
    private static Bitmap createThumbnail(String path, int size) {
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumbnail == null) {
            thumbnail = BitmapFactory.decodeFile(path);
        }
        if (thumbnail == null || size <= 0) {
            return thumbnail;
        }
        return ThumbnailUtils.extractThumbnail(thumbnail, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * Pauses (true) or resumes loading.
     */
    public void setPauseWork(boolean pause) {
        synchronized (pauseLock) {
            pauseWork = pause;
            if (!pause) {
                pauseLock.notifyAll();
            }
        }
    }

    /**
     * With true, loads still queued are dropped (the screen is going away).
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        setPauseWork(false);
    }

    /**
     * Stops loading; queued loads are dropped.
     */
    public void closeCache() {
        exitTasksEarly = true;
        setPauseWork(false);
        executor.shutdownNow();
    }

    public void clearCache() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
    }
}
