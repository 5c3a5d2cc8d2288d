package com.selvanix.music.image;

import com.facebook.drawee.view.DraweeView;

/**
 * Short entry to the image loader: shows a URL in a drawee view through Fresco's pipeline, and
 * builds the URIs of files and resources.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static void display(DraweeView draweeView, String url, ImageOptions options) {
        ImageLoaderFacade.display(draweeView, url, options);
    }

    public static void load(DraweeView draweeView, String url, ImageOptions options) {
        ImageLoaderFacade.display(draweeView, url, options);
    }

    public static void loadImage(DraweeView draweeView, String url, ImageOptions options) {
        ImageLoaderFacade.display(draweeView, url, options);
    }

    public static void preload(String url) {
        ImageLoaderFacade.preloadUrl(url);
    }

    public static String getFileUrl(String path) {
        return ImageLoaderFacade.fileUri(path);
    }

    public static String getResourceUri(int resId) {
        return ImageLoaderFacade.resourceUri(resId);
    }

    public static String getDrawableUri(int resId) {
        return ImageLoaderFacade.resourceUri(resId);
    }

    public static String resourceToUri(int resId) {
        return ImageLoaderFacade.resourceUri(resId);
    }
}
