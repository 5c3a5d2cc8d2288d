/*
 * Holds the per-request settings that ImageLoader2 reads when it builds Fresco requests and
 * controllers. These cover size limits, bitmap config, cache policy, priority, crop and fade
 * flags, an optional postprocessor and listener, and a chained nextOptions for an extra request.
 * The no-arg constructor keeps the field defaults, and Builder.build copies the builder's fields.
 * After that, only cache policy, width, height and circle crop can be changed. Builder's static
 * factories fix the size first, and its fluent setters fill in the rest.
 */
package com.selvanix.music.image;

import android.graphics.Bitmap;
import android.support.annotation.IntRange;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.Postprocessor;
import com.selvanix.music.image.filter.memory.LruBitmapCache;
import com.selvanix.music.util.DensityUtil;

public class ImageOptions {
    /**
     * RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, which halves decoded
     * memory but has no alpha channel.
     */
    private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
    private ImageCachePolicyEnum cachePolicy = ImageCachePolicyEnum.PreferUseCache;
    private int width = 0;
    private int height = 0;
    /**
     * display uses the max sizes only when both are positive, so zero leaves them unused.
     */
    private int maxWidth = 0;
    private int maxHeight = 0;
    @Deprecated
    private String legacyTag = "";
    private int cornerRadius =  0;
    private int borderWidth = 0;
    /**
     * Five dp converted to pixels once, when the class loads.
     */
    public static final int DEFAULT_BORDER_RADIUS = DensityUtil.dpToPx(5.0F);
    private int placeholderResId = 16;
    private int roundingRadius = 0;
    private int blurRadius = 0;
    private int rotation = 0;
    private boolean circleCrop = false;
    private boolean fadeEnabled  = true;
    private boolean onlyFromCache  = false;
    private boolean forceFullDecode  = false;
    private boolean legacyLoadEnabled  = true;
    private Postprocessor postprocessor;
    /**
     * Null unless it is set. preload raises anything lower than LOW up to LOW.
     */
    private Priority priority;
    private ControllerListener controllerListener;
    private boolean diskCacheDisabled;
    /**
     * Options for one further request on the same URL, which display adds to its first-available
     * list. May be null.
     */
    private ImageOptions nextOptions;

    public ImageOptions() {
    }

    /**
     * Reads the builder once. Later changes to the builder do not affect this instance, and fields
     * the builder lacks, such as legacyTag, keep their defaults.
     */
    public ImageOptions(Builder builder) {
        this.bitmapConfig = builder.getBitmapConfig();
        this.postprocessor = builder.getPostprocessor();
        this.cachePolicy = builder.getCachePolicy();
        this.priority = builder.getPriority();
        this.width = builder.getWidth();
        this.height = builder.getHeight();
        this.cornerRadius = builder.getCornerRadius();
        this.borderWidth = builder.getBorderWidth();
        this.placeholderResId = builder.getCompressQuality();
        this.controllerListener = builder.getControllerListener();
        this.circleCrop = builder.isCircleCrop();
        this.fadeEnabled = builder.isFadeEnabled();
        this.onlyFromCache = builder.isOnlyFromCache();
        this.maxHeight = builder.getMaxHeight();
        this.maxWidth = builder.getMaxWidth();
        this.roundingRadius = builder.getBlurRadius();
        this.blurRadius = builder.getRotation();
        this.rotation = builder.rotationValue;
        this.forceFullDecode = builder.forceFullDecode;
        this.diskCacheDisabled = builder.diskCacheDisabled;
        this.legacyLoadEnabled = builder.isLegacyLoadEnabled();
        this.nextOptions = builder.getNextOptions();

    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }

    public Postprocessor getPostprocessor() {
        return postprocessor;
    }

    public ImageCachePolicyEnum getCachePolicy() {
        return cachePolicy;
    }

    public void setCachePolicy(ImageCachePolicyEnum cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isFadeEnabled() {
        return fadeEnabled;
    }

    public boolean isOnlyFromCache() {
        return onlyFromCache;
    }

    public ControllerListener getControllerListener() {
        return controllerListener;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public boolean isCircleCrop() {
        return circleCrop;
    }

    /**
     * display sets this to true for a moment on the caller's instance and then restores it, so
     * sharing one instance across threads can expose the temporary value.
     */
    public void setCircleCrop(boolean circleCrop) {
        this.circleCrop = circleCrop;
    }

    public Priority getPriority() {
        return priority;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getRoundingRadius() {
        return roundingRadius;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isForceFullDecode() {
        return forceFullDecode;
    }

    public boolean isDiskCacheDisabled() {
        return diskCacheDisabled;
    }

    public ImageOptions getNextOptions() {
        return nextOptions;
    }

    /**
     * Mirrors the option fields with the same defaults, and each setter returns the builder for
     * chaining. build can be called repeatedly and gives a new ImageOptions each time, but a
     * nextOptions reference is shared by all of them.
     */
    public static class Builder {
        private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
        private ImageCachePolicyEnum cachePolicy = ImageCachePolicyEnum.PreferUseCache;
        private int width = 0;
        private int height = 0;
        private int maxWidth = 0;
        private int maxHeight = 0;
        private int cornerRadius =  0;
        private int borderWidth = 0;
        private int compressQuality = 16;
        private int blurRadius = 0;
        private int rotation = 0;
        private boolean circleCrop = false;
        private boolean fadeEnabled  = true;
        private boolean onlyFromCache  = false;
        private boolean legacyLoadEnabled  = true;
        private Postprocessor postprocessor;
        private Priority priority;
        private ControllerListener controllerListener;
        private ImageOptions nextOptions;
        /**
         * Package-private so that the ImageOptions constructor reads them directly instead of
         * through getters.
         */
        int rotationValue = 0;
        boolean forceFullDecode;
        boolean diskCacheDisabled;

        public Builder(int height, int width) {
            this.height = height;
            this.width = width;
        }

        public Bitmap.Config getBitmapConfig() {
            return bitmapConfig;
        }

        public Builder setBitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public Postprocessor getPostprocessor() {
            return postprocessor;
        }

        public ImageCachePolicyEnum getCachePolicy() {
            return cachePolicy;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getCornerRadius() {
            return cornerRadius;
        }

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public int getBorderWidth() {
            return borderWidth;
        }

        public int getCompressQuality() {
            return compressQuality;
        }

        public boolean isCircleCrop() {
            return circleCrop;
        }

        public Builder setCircleCrop(boolean circleCrop) {
            this.circleCrop = circleCrop;
            return this;
        }

        public Builder setFadeEnabled(boolean fadeEnabled) {
            this.fadeEnabled = fadeEnabled;
            return this;
        }

        /** Same as {@link #setFadeEnabled}. */
        public Builder fadeIn(boolean fadeIn) {
            return setFadeEnabled(fadeIn);
        }

        /** An animated image (GIF): its animation plays (the loader auto-plays with this flag on). */
        public Builder asGif() {
            this.fadeEnabled = true;
            return this;
        }

        public Builder disableMemoryCache() {
            this.fadeEnabled = false;
            return this;
        }

        /**
         * One-way: no setter clears this flag once it is set.
         */
        public Builder enableOnlyFromCache() {
            this.onlyFromCache = true;
            return this;
        }

        public boolean isFadeEnabled() {
            return fadeEnabled;
        }

        public boolean isOnlyFromCache() {
            return onlyFromCache;
        }

        public ControllerListener getControllerListener() {
            return controllerListener;
        }

        public Builder setControllerListener(ControllerListener controllerListener) {
            this.controllerListener = controllerListener;
            return this;
        }

        public Builder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public Priority getPriority() {
            return priority;
        }

        /**
         * Stores resize, creates a new LruBitmapCache from it as the postprocessor, and replaces
         * the default compressQuality of 16. A second call replaces all three values.
         */
        public Builder setResize(int resize, int compressQuality) {
            this.borderWidth = resize;
            this.compressQuality = compressQuality;
            this.postprocessor = new LruBitmapCache(resize);
            return this;
        }

        @Deprecated
        public Builder disableLegacyLoad() {
            this.legacyLoadEnabled = false;
            return this;
        }

        public boolean isLegacyLoadEnabled() {
            return legacyLoadEnabled;
        }

        public ImageOptions getNextOptions() {
            return nextOptions;
        }

        /**
         * The object is kept by reference, not copied, so later changes to it appear in every
         * ImageOptions built from here.
         */
        public Builder setNextOptions(ImageOptions nextOptions) {
            this.nextOptions = nextOptions;
            return this;
        }

        public Builder setBlurRadius(@IntRange(from = -100, to = 100) int blurRadius) {
            this.blurRadius = blurRadius;
            return this;
        }

        public Builder setRotation(@IntRange(from = -100, to = 100) int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder enableForceFullDecode() {
            this.diskCacheDisabled = true;
            return this;
        }

        public int getBlurRadius() {
            return blurRadius;
        }

        public int getRotation() {
            return rotation;
        }

        /**
         * Pixel sizes for the thumbnail factories, computed on first use. Zero means not yet
         * computed.
         */
        private static int SMALL_THUMBNAIL_PX;
        private static int MEDIUM_THUMBNAIL_PX;
        private static int LARGE_THUMBNAIL_PX;

        public int getMaxWidth() {
            return maxWidth;
        }

        public int getMaxHeight() {
            return maxHeight;
        }

        public static Builder forSize(int width, int height){
            return new Builder(width, height);
        }

        public static Builder forSquareSize(int size){
            return new Builder(size, size);
        }

        /**
         * Converts both dp values to pixels with DensityUtil before the builder is created.
         */
        public static Builder forDpSize(int width, int height){
            return new Builder(DensityUtil.dpToPx(width), DensityUtil.dpToPx(height));
        }

        public static Builder forDpSquare(int size){
            int px = DensityUtil.dpToPx(size);
            return new Builder(px, px);
        }

        /**
         * Square builders of 40, 60 and 105 dp for small, medium and large thumbnails. Each
         * converts its size once and caches it in the matching static field, so later calls skip
         * the conversion.
         */
        public static Builder forSmallThumbnail(){
            if (SMALL_THUMBNAIL_PX == 0){
                SMALL_THUMBNAIL_PX = DensityUtil.dpToPx(40.0F);
            }
            return new Builder(SMALL_THUMBNAIL_PX, SMALL_THUMBNAIL_PX);
        }

        public static Builder forMediumThumbnail(){
            if (MEDIUM_THUMBNAIL_PX == 0){
                MEDIUM_THUMBNAIL_PX = DensityUtil.dpToPx(60.0F);
            }
            return new Builder(MEDIUM_THUMBNAIL_PX, MEDIUM_THUMBNAIL_PX);
        }

        public static Builder forLargeThumbnail(){
            if (LARGE_THUMBNAIL_PX == 0){
                LARGE_THUMBNAIL_PX = DensityUtil.dpToPx(105.0F);
            }
            return new Builder(LARGE_THUMBNAIL_PX, LARGE_THUMBNAIL_PX);
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
