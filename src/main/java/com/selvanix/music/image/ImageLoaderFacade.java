/*
 * Static entry point for image loading. init sets up ImageLoader2 and registers the stats
 * reporter, and must run before any load call. The URI helpers build scheme-prefixed strings that
 * ImageLoader2 accepts as URLs. Each load method forwards to the ImageLoader2 singleton.
 */
package com.selvanix.music.image;

import android.content.Context;
import android.net.Uri;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.view.DraweeView;
import com.selvanix.music.image.monitor.ImageStatsReporter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 图片加载对外的统一入口
 * 增加一些Uri的帮助函数
 */
public class ImageLoaderFacade {

    public static boolean useDiskCache = true;

    public static void init(Context context) {
        ImageLoader2.init(context);
        ImageStatsReporter.register();
    }


    protected HashMap<String, String> cacheKeyMap = new HashMap<String, String>();
    private Set<Uri> pendingUris = new HashSet<Uri>();

    public static String resourceUri(int resId) {
        return "res:///" + resId;
    }

    public static String fileUri(String filePath) {
        return "file://" + filePath;
    }

    //for protocol thumbnail://
    public static String thumbnailUri(String albumImg) {
        return "thumbnail://" + albumImg;
    }


    public static boolean isInDiskCache(String url) {
        return ImageLoader2.isInDiskCache(url);
    }

    public static void preloadUrl(String url) {
        // Passes a null varargs array, which ImageLoader2.preload treats the same as no options,
        // so it uses its default request.
        preload(url, null);
    }

    public static void preload(String url, ImageOptions... imageOptions) {
        ImageLoader2.getInstance().preload(url, imageOptions);
    }

    @Deprecated
    public static void display(DraweeView draweeView, String url) {
        display(draweeView, url, null);
    }

    public static void display(DraweeView draweeView, String url, ImageOptions imageOptions) {
        ImageLoader2.getInstance().display(draweeView, url, imageOptions);
    }

    /**
     * Returns null when no request can be built for the URL.
     */
    public static DataSource fetchDataSource(String url, ImageOptions options, DataSubscriber<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> subscriber){
        return ImageLoader2.getInstance().fetchDataSource(url, options, subscriber);
    }
}
