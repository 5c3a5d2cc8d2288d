package com.selvanix.music.image;

import android.graphics.Bitmap;

/**
 * Saves a bitmap to a file path as JPEG; true when written.
 */
public final class BitmapSaver {
    private BitmapSaver() {
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return BitmapWriter.write(bitmap, path);
    }
}
