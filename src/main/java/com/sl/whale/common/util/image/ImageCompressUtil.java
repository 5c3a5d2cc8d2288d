/*
 * Both public entry points go through run. run posts onStart to the main looper, then starts a new
 * thread named image-compress that calls compressNow. compressNow reads only the bounds, picks a
 * power-of-two sample size, decodes, scales down to fit and writes the JPEG. Any exception it
 * throws becomes the onError message. Each call starts its own thread.
 */
package com.sl.whale.common.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.selvanix.music.util.ContextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shrinks an image file into a JPEG in a background thread. The callback hears onStart, then
 * onComplete with the new file's path or onError, on the main thread. An image already within
 * the size is still written out again as a JPEG.
 */
public final class ImageCompressUtil {

    /** The longest side that compress keeps. */
    public static final int DEFAULT_MAX_SIZE = 1280;
    private static final int QUALITY = 80;

    /**
     * Every callback is posted through this main-looper handler, so callbacks run on the main
     * thread in the order they were posted.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * A null callback is accepted; the work still runs and nothing is reported.
     */
    public interface ImageCompressCallback {
        void onStart();

        void onComplete(String outputPath);

        void onError(String msg);
    }

    private ImageCompressUtil() {
    }

    /** Into outputDir, the longest side at most DEFAULT_MAX_SIZE. */
    public static void compress(Context context, String path, String outputDir, ImageCompressCallback callback) {
        run(path, outputDir, DEFAULT_MAX_SIZE, DEFAULT_MAX_SIZE, callback);
    }

    /** Into the cache folder, at most maxWidth x maxHeight. */
    public static void compressAsync(String path, int maxWidth, int maxHeight, ImageCompressCallback callback) {
        run(path, ContextUtil.getContext().getCacheDir().getAbsolutePath(), maxWidth, maxHeight, callback);
    }

    private static void run(final String path, final String outputDir, final int maxWidth, final int maxHeight,
                            final ImageCompressCallback callback) {
        // Posted before the worker starts, so onStart is queued ahead of the result.
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                String output = null;
                String error = null;
                try {
                    output = compressNow(path, outputDir, maxWidth, maxHeight);
                } catch (Exception e) {
                    // Falls back to toString when the exception has no message, so onError always
                    // receives text.
                    error = e.getMessage() == null ? e.toString() : e.getMessage();
                }
                final String result = output;
                final String msg = error;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        // compressNow either returns a path or throws, so exactly one of
                        // onComplete or onError follows onStart.
                        if (result != null) {
                            callback.onComplete(result);
                        } else {
                            callback.onError(msg);
                        }
                    }
                });
            }
        }, "image-compress").start();
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }

    /** Writes the shrunk JPEG and gives its path; throws when the image cannot be read or written. */
    static String compressNow(String path, String outputDir, int maxWidth, int maxHeight) throws IOException {
        if (path == null || !new File(path).isFile()) {
            throw new IOException("no image at " + path);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // A bounds-only decode gives no bitmap; sizes of 0 or less mean the file could not be read
        // as an image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        int sample = 1;
        // Doubles the sample while a halved side would still reach its limit. For 4000x3000 with
        // 1280 limits: 4000/2 = 2000 reaches 1280, so sample becomes 2; then 1000 and 750 are both
        // below, so it stops at 2 and decodes about 2000x1500.
        while (bounds.outWidth / (sample * 2) >= maxWidth || bounds.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        // Continuing the example, the scale is min(1, 0.64, 0.853) = 0.64, giving 1280x960. The
        // cap of 1 leaves smaller images at their size.
        float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
        if (scale < 1f) {
            // Math.max(1, …) keeps each side at least 1 px for very thin images.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same bitmap, and recycling it then would free the
            // one still in use.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File dir = new File(outputDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + outputDir);
        }
        // The name comes from the current millis and the hash of the source file's name.
        File out = new File(dir, "compress_" + System.currentTimeMillis() + "_" + new File(path).getName().hashCode() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
        } finally {
            // Recycles the bitmap whether or not the write succeeded; a stream IOException still
            // reaches run's catch.
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }
}
