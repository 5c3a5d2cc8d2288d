package com.selvanix.music.image.filter.memory;

import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Postprocessor that scales a decoded bitmap down so that its longer side is at most maxSize
 * pixels (smaller bitmaps are kept as they are). Its results are cached per size.
 */
public class LruBitmapCache extends BasePostprocessor {
    private final int mMaxSize;

    public LruBitmapCache() {
        // Size used when no size is given.
        this(16);
    }

    public LruBitmapCache(int maxSize) {
        mMaxSize = maxSize;
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        int longer = Math.max(width, height);
        if (mMaxSize <= 0 || longer <= mMaxSize) {
            return super.process(sourceBitmap, bitmapFactory);
        }
        float scale = (float) mMaxSize / longer;
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return bitmapFactory.createScaledBitmap(sourceBitmap, newWidth, newHeight, true);
    }

    @Override
    public String getName() {
        return "LruBitmapCache";
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("resize=" + mMaxSize);
    }
}
