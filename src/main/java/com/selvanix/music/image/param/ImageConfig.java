package com.selvanix.music.image.param;

/**
 * Size-first entry to the image settings: {@code ImageConfig.ofSize(w, h).build()}.
 */
public final class ImageConfig {
    private ImageConfig() {
    }

    public static com.selvanix.music.image.ImageConfig.Builder ofSize(int width, int height) {
        return new com.selvanix.music.image.ImageConfig.Builder(width, height);
    }
}
