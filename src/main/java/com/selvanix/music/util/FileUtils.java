package com.selvanix.music.util;

import java.io.File;

/** MD5 of a file (see {@link FileUtil}). */
public final class FileUtils {
    private FileUtils() {
    }

    public static String getMd5(File file) {
        return FileUtil.getMd5(file);
    }
}
