package com.sl.whale.common.util;

import android.content.Context;

import java.io.File;

/** The app's storage folders. */
public final class DictionaryUtil {

    private DictionaryUtil() {
    }

    /** The app's private files folder (created if missing). */
    public static File getFilesDictionary(Context context) {
        File dir = context.getFilesDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The external cache folder, or the internal one where there is no external storage. */
    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
