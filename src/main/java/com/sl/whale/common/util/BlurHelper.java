/*
 * Blurs a downscaled ARGB_8888 copy, so the result is smaller than the source by scale, each side
 * at least one pixel. Each pass blurs rows from pixels into buffer, then columns back into pixels.
 * The source bitmap is never written to.
 */
package com.sl.whale.common.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a picture for backgrounds: the bitmap is first scaled down by scale (cheaper, and softer),
 * then box-blurred with the given radius in three passes, which is close to a Gaussian blur.
 * Gives a new bitmap, or null for a missing or recycled one.
 */
public final class BlurHelper {

    private static final int DEFAULT_SCALE = 8;
    private static final int DEFAULT_RADIUS = 25;

    private BlurHelper() {
    }

    public static Bitmap blur(Context context, Bitmap source) {
        return blur(context, source, DEFAULT_SCALE, DEFAULT_RADIUS);
    }

    public static Bitmap blur(Context context, Bitmap source, int scale, int radius) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int s = Math.max(1, scale);
        int w = Math.max(1, source.getWidth() / s);
        int h = Math.max(1, source.getHeight() / s);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        // createScaledBitmap can return the source itself, e.g. at scale 1; copy gives the mutable
        // bitmap that setPixels needs.
        Bitmap out = small.copy(Bitmap.Config.ARGB_8888, true);
        // The scaled bitmap is recycled only when it is a temporary, neither the caller's source
        // nor the result.
        if (small != source && small != out) {
            small.recycle();
        }
        // The radius is kept in 1..25; a window spans 2r + 1 pixels, 51 at the default.
        int r = Math.max(1, Math.min(radius, 25));
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, r, true);
            boxBlur(buffer, pixels, w, h, r, false);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** One box-blur pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            // Channels are summed separately; alpha uses >>> so a set top bit does not turn
            // negative.
            long a = 0, red = 0, g = 0, b = 0;
            int count = 0;
            // Seeds the window for position 0; indexes past the edge clamp to the edge pixel, so
            // edge pixels repeat.
            for (int i = -r; i <= r; i++) {
                int idx = index(line, clamp(i, length), w, horizontal);
                int c = src[idx];
                a += c >>> 24;
                red += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
                count++;
            }
            for (int i = 0; i < length; i++) {
                // Each output is the integer average of the window, e.g. r = 1 and reds 30, 60, 90
                // give 60.
                dst[index(line, i, w, horizontal)] = (int) ((a / count) << 24 | (red / count) << 16 | (g / count) << 8 | (b / count));
                // Slides the window one step by dropping the pixel at i - r and adding the one at
                // i + r + 1, so each line costs the same whatever r is.
                int outIdx = index(line, clamp(i - r, length), w, horizontal);
                int inIdx = index(line, clamp(i + r + 1, length), w, horizontal);
                int co = src[outIdx];
                int ci = src[inIdx];
                a += (ci >>> 24) - (co >>> 24);
                red += ((ci >> 16) & 0xff) - ((co >> 16) & 0xff);
                g += ((ci >> 8) & 0xff) - ((co >> 8) & 0xff);
                b += (ci & 0xff) - (co & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
