/*
 * Computes MD5 digests of strings, streams, files and directory trees as lower-case hex, or null
 * when the input is null or cannot be read. Regular files are hashed by FileUtil.getMd5, which in
 * turn formats its digest through toHex here. A directory's digest is the MD5 of its children's
 * hex digests joined in sorted order, so the same tree gives the same value each time.
 */
package com.selvanix.music.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as lower-case hex; null when the input cannot be read. */
public final class Md5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Md5Util() {
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xf removes the sign that Java bytes carry; the byte 0xAB is -85, and
            // -85 >> 4 is -6, which masks to 10, giving 'a', while the low half 0xb gives 'b'.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    /** MD5 of a string's UTF-8 bytes. */
    public static String getMd5(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes, so text that is not ASCII hashes the same on every device;
            // an empty string gives the MD5 of zero bytes.
            return toHex(md.digest(text.getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String getMd5(File file) {
        // Unlike getFileMd5, this gives null for a directory, since FileUtil.getMd5 accepts only
        // regular files.
        return FileUtil.getMd5(file);
    }

    /** MD5 of a file; for a directory, of its files' digests in name order. */
    public static String getFileMd5(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        if (file.isFile()) {
            return FileUtil.getMd5(file);
        }
        File[] children = file.listFiles();
        if (children == null) {
            return null;
        }
        // Sorting by pathname fixes the order, since listFiles returns entries in no set order.
        java.util.Arrays.sort(children);
        StringBuilder sb = new StringBuilder();
        for (File child : children) {
            String m = getFileMd5(child);
            // Children that give null are skipped, so an unreadable file changes the digest the
            // same way as a missing one.
            if (m != null) {
                sb.append(m);
            }
        }
        // Hashes the joined hex text; an empty directory gives the MD5 of the empty string.
        return getMd5(sb.toString());
    }

    public static String md5(File file) {
        return getFileMd5(file);
    }

    public static String computeMd5(File file) {
        return getFileMd5(file);
    }

    /** MD5 of everything the stream gives; the stream is closed. */
    public static String md5(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // Reads until the stream ends; read returns -1 at the end and never 0 with this
            // 8192-byte buffer.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        } finally {
            try {
                // The stream is closed whether the digest succeeds or not, so callers must not use
                // it afterwards.
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static String md5(String text) {
        return getMd5(text);
    }

}
