/*
 * Produces MD5 digests as uppercase hex for strings, single files and directory trees, all through
 * toHexString. Blank strings yield an empty string, file failures yield null, and the directory
 * walk collects results into a map keyed by file path.
 */
package com.sl.whale.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class Md5Utils {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Each byte becomes two characters, high nibble first; masking stops sign extension, so byte
     * -1 (0xFF) gives "FF" and 0x3C gives "3C".
     */
    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length << 1);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }


    public static String md5(String string) {
        // Null, empty or whitespace-only input returns an empty string rather than a hash.
        if (isBlank(string)) {
            return "";
        }
        String retStr = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset.
            md5.update(string.getBytes());
            byte[] b = md5.digest();
            retStr = toHexString(b);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return retStr;
    }

    public static String md5Short(String s) {
        s = md5(s);
        if (isBlank(s) || s.length() != 32) {
            return s;
        }
        // A 32-character digest is cut to its middle 16 characters, indices 8 through 23; blank
        // results or unexpected lengths are returned unchanged.
        return s.substring(8, 24);
    }

    private static boolean isBlank(String str) {
        return (str == null || "".equals(str.trim()));
    }

    public static String md5File(File path) {
        String value = null;
        FileInputStream fin = null;
        // 通过一个buffer把文件和MD5宿主结合起来
        byte[] buffer = new byte[4096];
        try {
            fin = new FileInputStream(path);
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            int length;
            while ((length = fin.read(buffer, 0, buffer.length)) != -1) {
                md5.update(buffer, 0, length);
            }

            value = toHexString(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fin) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    public static Map<String, String> md5Files(File path, boolean includeSubDirectorys) {
        Map<String, String> map = new HashMap<String, String>();
        if (path.isDirectory()) {
            try {
                File[] files = path.listFiles();
                // listFiles can return null; the resulting exception, like any other, is swallowed
                // by the catch and the entries gathered so far are returned.
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file.isDirectory() && includeSubDirectorys) {
                        map.putAll(md5Files(file, true));
                    } else {
                        String m = md5File(file);
                        if (m != null) {
                            map.put(file.getPath(), m);
                        }
                    }
                }
            } catch (Throwable t) {

            }
        }
        return map;
    }

}
