/*
 * Builder factories for pixel, square and dp sizes, all producing ImageLoadConfig objects.
 */
package com.selvanix.music.image;

import com.selvanix.music.util.DensityUtil;

/**
 * Image request settings under the name newer code uses; the same as {@link ImageOptions}.
 */
public class ImageLoadConfig extends ImageOptions {

    public ImageLoadConfig() {
    }

    public ImageLoadConfig(ImageOptions.Builder builder) {
        super(builder);
    }

    public static class Builder extends ImageOptions.Builder {
        public Builder(int width, int height) {
            super(width, height);
        }

        public static Builder forSize(int width, int height) {
            return new Builder(width, height);
        }

        public static Builder forSquareSize(int size) {
            return new Builder(size, size);
        }

        public static Builder forDpSize(int width, int height) {
            // Both dp values go through DensityUtil.dpToPx before they reach the base builder.
            return new Builder(DensityUtil.dpToPx(width), DensityUtil.dpToPx(height));
        }

        /**
         * Overridden only to narrow the return type, so a chain started with forSize keeps this
         * Builder and its build.
         */
        @Override
        public Builder enableOnlyFromCache() {
            super.enableOnlyFromCache();
            return this;
        }

        @Override
        public ImageLoadConfig build() {
            return new ImageLoadConfig(this);
        }
    }
}
