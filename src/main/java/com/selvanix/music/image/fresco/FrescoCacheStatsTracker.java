/*
 * Links Fresco's cache-hit callbacks to load statistics. Callers register a source label for a URI
 * before loading. When the pipeline reports a hit in the bitmap, encoded memory or disk cache, the
 * layer name is handed to ImageLoadTracker under that label. The mapping is dropped on the first
 * hit, so each registration yields at most one cache kind. Puts, misses and staging-area events
 * are ignored.
 */
package com.selvanix.music.image.fresco;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;

import java.util.HashMap;
import java.util.Map;

public class FrescoCacheStatsTracker implements ImageCacheStatsTracker {

    private ImageLoadTracker tracker;

    /**
     * Keyed by the URI's string form, which must equal CacheKey.getUriString() for a later hit to
     * find the label.
     */
    private Map<String,String> sourceByUri = new HashMap<>();

    public FrescoCacheStatsTracker( @NonNull ImageLoadTracker tracker){
        this.tracker = tracker;
    }

    public void registerSource(String source,Uri uri){
        if(!TextUtils.isEmpty(source) && uri!=null) {
            sourceByUri.put(uri.toString(), source);
        }
    }

    private void removeSource(String uri){
        if(!TextUtils.isEmpty(uri)){
            sourceByUri.remove(uri);
        }
    }

    @Nullable
    private String getSource(String uri){
        if(TextUtils.isEmpty(uri))
            return "";
        return sourceByUri.get(uri);
    }

    private void reportHit(CacheKey key,String tag) {
        if(null==key){
            return;
        }
        String uri = key.getUriString();
        if(TextUtils.isEmpty(uri)){
            return;
        }
        // getSource returns null for a URI that was never registered, and setCacheKind ignores
        // null, so such hits record nothing. Removing the entry afterwards means a later hit at a
        // second layer for the same URI is dropped as well.
        tracker.setCacheKind(getSource(uri),tag);
        removeSource(uri);
    }

    @Override
    public void onBitmapCachePut() {

    }

    @Override
    public void onBitmapCacheHit(CacheKey cacheKey) {
        reportHit(cacheKey,"bitmap");
    }

    @Override
    public void onBitmapCacheMiss() {

    }

    @Override
    public void onMemoryCachePut() {

    }

    @Override
    public void onMemoryCacheHit(CacheKey cacheKey) {
        reportHit(cacheKey,"memory");
    }

    @Override
    public void onMemoryCacheMiss() {

    }

    @Override
    public void onStagingAreaHit(CacheKey cacheKey) {

    }

    @Override
    public void onStagingAreaMiss() {

    }

    @Override
    public void onDiskCacheHit(CacheKey cacheKey) {
        reportHit(cacheKey,"disk");
    }

    @Override
    public void onDiskCacheMiss() {

    }

    @Override
    public void onDiskCacheGetFail() {

    }

    @Override
    public void registerBitmapMemoryCache(CountingMemoryCache<?, ?> countingMemoryCache) {

    }

    @Override
    public void registerEncodedMemoryCache(CountingMemoryCache<?, ?> countingMemoryCache) {

    }
}
