/*
 * Supplies Fresco's decoded-bitmap memory cache limits: a total size scaled from the app's large
 * memory class, 256 entries, an unbounded eviction queue, and a per-entry cap near one full-screen
 * bitmap. Each get() builds a new MemoryCacheParams from the current values.
 */
package com.selvanix.music.image.fresco;

import android.app.ActivityManager;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.selvanix.music.util.DensityUtil;

public class MemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    private final ActivityManager activityManager;

    public MemoryCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    public MemoryCacheParams createMemoryCacheParams() {
        int maxCacheSize = getMaxCacheSize();
        int maxCacheEntries = 256;
        int maxEvictionQueueSize = Integer.MAX_VALUE;
        int MaxCacheEntrySize = Integer.MAX_VALUE;
        //解码后的图片缓存最大为手机全屏大小图片。
        int screenMaxCacheEntrySize = getScreenBitmapBytes();

        return new MemoryCacheParams(maxCacheSize, maxCacheEntries, maxEvictionQueueSize, MaxCacheEntrySize, screenMaxCacheEntrySize);
    }

    @Override
    public MemoryCacheParams get() {
        return createMemoryCacheParams();
    }

    private int getMaxCacheSize() {
        final int maxMemory =
            Math.min(activityManager.getLargeMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
        // getLargeMemoryClass is in megabytes, so 48 gives 48 MB, which is below 64 MB and yields
        // a 6 MB cache; 256 gives 256 MB / 8 = 32 MB.
        if (maxMemory < 32 * ByteConstants.MB) {
            return 4 * ByteConstants.MB;
        } else if (maxMemory < 64 * ByteConstants.MB) {
            return 6 * ByteConstants.MB;
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                return 8 * ByteConstants.MB;
            } else {
                return maxMemory / 8;
            }
        }
    }

    private int getScreenBitmapBytes(){
        // Four bytes per ARGB_8888 pixel, minus one; a 1080x1920 screen gives 8294399.
        return DensityUtil.getScreenWidth() * DensityUtil.getScreenHeight() * 4 - 1;
    }
}
