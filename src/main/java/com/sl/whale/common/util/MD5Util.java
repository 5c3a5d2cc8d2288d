package com.sl.whale.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lowercase hex: md5("") is "d41d8cd98f00b204e9800998ecf8427e".
 */
public final class MD5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5Util() {
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    /** The 32-character digest of the UTF-8 bytes; null gives the digest of "". */
    public static String md5(String text) {
        return hex(digest().digest((text == null ? "" : text).getBytes(Charset.forName("UTF-8"))));
    }

    /** The middle 16 characters (8..24) of md5(text). */
    public static String get16MD5(String text) {
        return md5(text).substring(8, 24);
    }

    /** The digest of the file's bytes; "" when it cannot be read. */
    public static String getFileMD5String(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        MessageDigest md = digest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
        } catch (IOException e) {
            return "";
        }
        return hex(md.digest());
    }
}
