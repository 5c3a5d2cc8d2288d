/*
 * Computes the MD5 digest of a file's contents and returns it as an uppercase hex string, or null
 * if reading or hashing fails.
 */
package com.alibaba.xlab.library.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Md5Util {

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Each byte yields two digits, high nibble first. The mask before the shift keeps negative
     * bytes in range, so 0xFF (-1) gives FF and 0x3C gives 3C.
     */
    private static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length << 1);

        for (int i = 0; i < bytes.length; i++) {
            sb.append(HEX_DIGITS[(bytes[i] & 0xF0) >>> 4]);
            sb.append(HEX_DIGITS[bytes[i] & 0x0F]);
        }

        return sb.toString();
    }

    public static String computeMd5(File file) {

        FileInputStream fis = null;
        String md5 = null;
        byte[] buffer = new byte[4096];
        int len;

        try {
            fis = new FileInputStream(file);
            MessageDigest mdi = MessageDigest.getInstance("MD5");

            // The file is read in 4096-byte chunks, so it is never held whole in memory. len is
            // passed because the last read may fill only part of the buffer.
            while ((len = fis.read(buffer, 0, buffer.length)) != -1) {
                mdi.update(buffer, 0, len);
            }
            byte[] digest = mdi.digest();
            md5 = toHexString(digest);
        } catch (Exception e) {
            // On any error the trace is printed and md5 stays null. The stream is still closed
            // below.
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return md5;
    }

}
