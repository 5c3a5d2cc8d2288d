package com.selvanix.music.util;

import java.io.File;

/** MD5 of a file (or directory tree) as lower-case hex. */
public final class FileMd5Util {
    private FileMd5Util() {
    }

    public static String md5(File file) {
        return Md5Util.getFileMd5(file);
    }
}
