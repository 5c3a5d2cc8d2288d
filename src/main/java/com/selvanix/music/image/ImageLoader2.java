/*
 * Sets up Fresco once and turns the app's image calls into Fresco requests. init builds the
 * pipeline config and initialises Fresco; the config includes a memory-cache supplier, the
 * project's network fetcher, downsampling, a disk cache on external storage and a stats tracker.
 * Every other method assumes init has already run. preload, fetchDataSource and display turn a URL
 * plus ImageOptions into ImageRequests through ImageRequestFactory, then hand them to Fresco's
 * pipeline or to a Drawee controller. saveBitmap writes a decoded bitmap to the public Pictures
 * folder and asks the media scanner to index it.
 */
package com.selvanix.music.image;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;
import com.selvanix.basic.rtenviroment.AppEnvironment;
import com.selvanix.music.image.fresco.FrescoCacheStatsTracker;
import com.selvanix.music.image.fresco.ImageLoadTracker;
import com.selvanix.music.image.fresco.MemoryCacheParamsSupplier;
import com.selvanix.music.image.fresco.fatcher.XiamiNetworkFetcher;

import java.io.File;
import java.util.HashSet;

/**
 * fresco 接入封装：对外提供一致的接口，隐藏fresco的内部细节
 */
public class ImageLoader2 {

    private static ImageLoader2 instance;
    /**
     * Kept after init so that isInDiskCache uses the same cache key factory as the pipeline.
     */
    private static com.facebook.imagepipeline.core.ImagePipelineConfig imagePipeline;
    private static FrescoCacheStatsTracker frescoDataFetcher;
    /**
     * A single listener shared by every controller that display builds; the stats tracker also
     * receives it in init.
     */
    private static ImageLoadTracker frescoCallbacks = new ImageLoadTracker();
    /**
     * Filled and emptied by Fresco through the registry installed in init, so it holds each
     * trimmable that is registered and not yet unregistered.
     */
    private static HashSet<MemoryTrimmable> memoryTrimmables = new HashSet<>();

    /**
     * Synchronised so that concurrent first calls create only one instance. The instance holds no
     * fields of its own; all shared state is static.
     */
    public synchronized static ImageLoader2 getInstance() {
        if (instance == null) {
            instance = new ImageLoader2();
        }
        return instance;
    }

    private ImageLoader2() {
    }

    /**
     * Must run before the other methods, which read imagePipeline, frescoDataFetcher or Fresco's
     * static pipeline. The tracker is created first because it is passed into the builder below.
     */
    protected synchronized static void init(Context context) {
        frescoDataFetcher = new FrescoCacheStatsTracker(frescoCallbacks);
        imagePipeline = com.facebook.imagepipeline.core.ImagePipelineConfig.newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(new MemoryCacheParamsSupplier((ActivityManager)
                        context.getSystemService(Context.ACTIVITY_SERVICE)))
                .setNetworkFetcher(new XiamiNetworkFetcher())
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .setMainDiskCacheConfig(createDiskCacheConfig(context))
                .setMemoryTrimmableRegistry(new MemoryTrimmableRegistry() {
                    @Override
                    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
                        memoryTrimmables.add(trimmable);
                    }

                    @Override
                    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
                        memoryTrimmables.remove(trimmable);
                    }
                }).setImageCacheStatsTracker(frescoDataFetcher)
                .build();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(context, imagePipeline);
    }

    /**
     * 是否在磁盘中
     */
    protected static boolean isInDiskCache(String url) {
        // parseLocalUri can return null. In that case the answer is false and the cache is never
        // queried.
        Uri uri = ImageRequestFactory.parseLocalUri(url);
        boolean isInDiskCache = false;
        if (uri != null) {
            // Builds the encoded key with the pipeline's own factory so it matches entries written
            // by earlier fetches. Only the main file cache is checked; the memory caches are not.
            CacheKey cacheKey = imagePipeline.getCacheKeyFactory().getEncodedCacheKey(ImageRequest.fromUri(uri), "FrescoImageLoader");
            isInDiskCache = com.facebook.drawee.backends.pipeline.Fresco.getImagePipelineFactory().getMainFileCache().hasKey(cacheKey);
        }
        return isInDiskCache;
    }

    //磁盘缓存配置
    private static com.facebook.cache.disk.DiskCacheConfig createDiskCacheConfig(Context context) {
        // Sizes are in bytes and 1048576 is one MiB, so the limits are 1000 MiB normally, 100 MiB
        // on low disk space and 20 MiB on very low disk space. The cache lives in an image_cache
        // folder under a fixed folder on external storage.
        com.facebook.cache.disk.DiskCacheConfig diskCacheConfig = com.facebook.cache.disk.DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPathSupplier(new Supplier<File>() {

                    // Fresco asks this supplier for the base directory, so the path is resolved
                    // when Fresco needs it and not when the config is built.
                    @Override
                    public File get() {
                        return getDirectory();
                    }

                    public File getDirectory() {
                        return new File(Environment.getExternalStorageDirectory(), "xiami");
                    }
                })
                .setBaseDirectoryName("image_cache")
                .setMaxCacheSize(1000 * 1048576L)
                .setMaxCacheSizeOnLowDiskSpace(100 * 1048576L)
                .setMaxCacheSizeOnVeryLowDiskSpace(20 * 1048576L)
                .build();
        return diskCacheConfig;
    }

    /**
     * 预加载图片
     *
     * @param options 为 null 或为空时使用默认参数
     */
    protected void preload(String url, ImageOptions... options) {
        // A null or empty URL is ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Each option set starts its own disk prefetch, so one URL can be cached at several sizes.
        if (options != null && options.length > 0) {
            for (ImageOptions imageOptions : options) {
                ImageRequest request = ImageRequestFactory.buildRequest(url, imageOptions);
                // A null request ends the whole loop, so any option sets after it are not
                // prefetched.
                if (request == null) {
                    return;
                }

                // The priority is never below LOW. For example, HIGH in the options gives HIGH,
                // and LOW in the options stays LOW.
                Priority priority = Priority.getHigherPriority(Priority.LOW, imageOptions.getPriority());
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().prefetchToDiskCache(request, this, priority);
            }
        } else {
            // Without options the factory receives null, and the prefetch uses Fresco's default
            // priority.
            ImageRequest request = ImageRequestFactory.buildRequest(url, null);
            com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().prefetchToDiskCache(request, this);
        }
    }

    /**
     * Returns null when no request can be built. The subscriber is attached with
     * CallerThreadExecutor, so its callbacks run on whichever thread delivers the result. The
     * returned source belongs to the caller, as Fresco data sources must be closed.
     */
    protected DataSource fetchDataSource(String url, ImageOptions options, DataSubscriber<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> subscriber) {
        ImageRequest request = ImageRequestFactory.buildRequest(url, options);
        if (request == null) {
            return null;
        }
        DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(request, this);
        dataSource.subscribe(subscriber, CallerThreadExecutor.getInstance());
        return dataSource;
    }

    /**
     * 显示图片
     *
     * @param options 为 null 时使用默认属性
     */
    protected void display(DraweeView draweeView, String url, ImageOptions options) {
        ImageRequest defaultRequest;
        ImageRequest normalRequest;
        boolean needRoundedCorner;
        ImageRequest[] requests;
        com.facebook.drawee.controller.AbstractDraweeController controller;
        // A null options is replaced with defaults so the getters below can be called.
        if (options == null) {
            options = new ImageOptions();
        }
        defaultRequest = null;
        needRoundedCorner = options.isCircleCrop();
        // A low-res request is built only when both max dimensions are positive. Fresco can show
        // it while the main requests load.
        if (options.getMaxHeight() > 0 && options.getMaxWidth() > 0) {
            ImageOptions.Builder.forSize(options.getMaxHeight(), options.getMaxWidth()).build();
            defaultRequest = ImageRequestFactory.buildRequest(url, options);
        }
        normalRequest = ImageRequestFactory.buildRequest(url, options);
        // When circle crop is off, the list holds the normal request, then a circle-cropped
        // request, then one built from nextOptions if that is set. Fresco uses the first request
        // in this order that it finds available.
        if (!needRoundedCorner) {
            options.setCircleCrop(true);
            ImageRequest firstRequest = ImageRequestFactory.buildRequest(url, options);
            // Restores the caller's flag, because options is the caller's object and may be reused
            // in later calls.
            options.setCircleCrop(needRoundedCorner);
            if (options.getNextOptions() != null) {
                ImageRequest secondRequest = ImageRequestFactory.buildRequest(url, options.getNextOptions());
                requests = new ImageRequest[]{normalRequest, firstRequest, secondRequest};
            } else {
                requests = new ImageRequest[]{normalRequest, firstRequest};
            }
        } else {
            requests = new ImageRequest[]{normalRequest};
        }
        // Passing the view's old controller lets Fresco reuse it where it can. The caller's
        // listener is attached only when it is non-null.
        com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder builder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setAutoPlayAnimations(options.isFadeEnabled())
                .setLowResImageRequest(defaultRequest)
                .setFirstAvailableImageRequests(requests)
                .setControllerListener((options != null && options.getControllerListener() != null) ? options.getControllerListener() : null);
        controller = builder.build();
        // The shared tracker listener is added after build, next to any listener the caller
        // supplied.
        controller.addControllerListener(frescoCallbacks);
        // Only the normal request's source URI is linked to the controller id for the stats
        // tracker.
        if (normalRequest != null) {
            frescoDataFetcher.registerSource(controller.getId(), normalRequest.getSourceUri());
        }
        draweeView.setController(controller);
    }

    void saveBitmap(final String url, final Bitmap bitmap, SaveToFileCallback callback) {
        File dir = getPicturesDirectory();
        File outputFile = new File(dir, fileNameFrom(url) + ".jpg");
        BitmapWriter.write(bitmap, outputFile.getAbsolutePath());
        Uri uri = Uri.parse("file://" + outputFile.getAbsolutePath());
        AppEnvironment.appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        callback.onSuccess(url, outputFile);
    }

    private File getPicturesDirectory() {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The subfolder under Pictures is created the first time it is needed.
        File dir = new File(pictures.getAbsolutePath().concat("/xiami"));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private String fileNameFrom(String url) {
        // String.split drops trailing empty strings, so a/b/ yields b rather than an empty name. A
        // query string stays in the name, so x.jpg?w=1 gives x.jpg?w=1.
        String[] strings = url.split("/");
        return strings[strings.length - 1];
    }
}
