package com.selvanix.music.util;

/** MD5 of a string as lower-case hex. */
public final class MD5Utils {
    private MD5Utils() {
    }

    public static String getMD5String(String text) {
        return Md5Util.getMd5(text);
    }
}
