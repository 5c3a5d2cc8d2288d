package com.sl.whale.common.util.image;

import android.graphics.Color;

/** How a view is turned into an image file: the image's width in px and the colour behind it. */
public class ImageConfig {

    private final int width;
    private final int backgroundColor;

    ImageConfig(ImageConfigBuilder builder) {
        this.width = builder.width;
        this.backgroundColor = builder.backgroundColor;
    }

    /** 0 keeps the view's own width. */
    public int getWidth() {
        return width;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public static class ImageConfigBuilder {
        private int width;
        private int backgroundColor = Color.TRANSPARENT;

        public ImageConfigBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public ImageConfigBuilder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
