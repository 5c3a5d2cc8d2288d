package com.selvanix.music.image;

/**
 * Image request settings with a size set by setters or by {@link Builder#ofSize}.
 */
public class ImageConfig extends ImageOptions {

    public ImageConfig() {
    }

    public ImageConfig(ImageOptions.Builder builder) {
        super(builder);
    }

    public static class Builder extends ImageOptions.Builder {
        public Builder(int width, int height) {
            super(width, height);
        }

        public static Builder ofSize(int width, int height) {
            return new Builder(width, height);
        }

        @Override
        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
