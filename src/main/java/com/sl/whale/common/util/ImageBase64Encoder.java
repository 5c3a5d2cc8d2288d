/*
 * Builds a data URI string from an image file by Base64-encoding its bytes behind a fixed PNG
 * prefix, whatever the file's real format.
 */
package com.sl.whale.common.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;

public class ImageBase64Encoder {
    public static String toDataUri(String imagePath) {
        String result = null;
        if (!TextUtils.isEmpty(imagePath)) {
            StringBuilder sb = new StringBuilder();
            sb.append("data:image/png;base64,");
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(imagePath);
                // The buffer is sized from available() and filled by a single read call.
                byte[] array = new byte[fis.available()];// 获取文件大小
                fis.read(array);
                // Base64.DEFAULT wraps output lines, so the encoded part contains newline
                // characters.
                if (Build.VERSION.SDK_INT >= 8) {
                    //2.2版本才有将流转换成字符串的方法
                    String base64Image = Base64.encodeToString(array, Base64.DEFAULT);
                    sb.append(base64Image);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A null or empty path returns null; a file that fails to open or read still returns
            // the bare prefix with no payload.
            if (sb != null) {
                result = sb.toString();
            }
        }

        return result;
    }
}
