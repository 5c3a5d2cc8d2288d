/*
 * Groups MD5 helpers under a nested Md5Util class, whose methods forward to the top-level Md5Util.
 */
package com.selvanix.music.util;

import java.io.File;
import java.io.InputStream;

/** Hash helpers. */
public final class HashUtils {
    private HashUtils() {
    }

    /** MD5 as lower-case hex. */
    public static final class Md5Util {
        private Md5Util() {
        }

        public static String md5(InputStream in) {
            return com.selvanix.music.util.Md5Util.md5(in);
        }

        /**
         * For a directory this gives the combined digest of its files, as built by the top-level
         * getFileMd5.
         */
        public static String md5(File file) {
            return com.selvanix.music.util.Md5Util.md5(file);
        }

        public static String md5(String text) {
            return com.selvanix.music.util.Md5Util.md5(text);
        }
    }
}
