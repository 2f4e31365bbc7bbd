package com.pelmevex.app174478.easemob.imageutil.cache;

/**
 * Settings of an ImageFetcher's memory cache.
 */
public class ImageCacheConfig {

    private static final int DEFAULT_MEMORY_CACHE_KB = 5 * 1024;

    private int memoryCacheSize = DEFAULT_MEMORY_CACHE_KB;

    /**
     * Sizes the memory cache as a share (0.01 to 0.8) of the app's maximum memory.
     */
    public void setMemoryCachePercent(float percent) {
        if (percent < 0.01f || percent > 0.8f) {
            throw new IllegalArgumentException("setMemoryCachePercent - percent must be between 0.01 and 0.8 (inclusive)");
        }
        memoryCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
    }

    /**
     * The memory cache size in kilobytes.
     */
    public int getMemoryCacheSize() {
        return memoryCacheSize;
    }
}
