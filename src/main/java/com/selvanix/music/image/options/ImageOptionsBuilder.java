package com.selvanix.music.image.options;

import com.selvanix.music.image.ImageOptions;

/**
 * The builder of {@link ImageOptions} under its own name.
 */
public class ImageOptionsBuilder extends ImageOptions.Builder {
    public ImageOptionsBuilder(int width, int height) {
        super(width, height);
    }

    public static ImageOptions.Builder forLargeThumbnail() {
        return ImageOptions.Builder.forLargeThumbnail();
    }
}
