/*
 * Downloads and shrinks images for sharing. decodeBitmapFromUrl fetches a URL over
 * HttpURLConnection and decodes it, and downloadImage runs that fetch through
 * ShareDownloadImageTask. compressThumb turns a bitmap into JPEG bytes of at most 32768 by calling
 * scaleBitmap and bitmapToBytes repeatedly.
 */
package com.sl.whale.module.common.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.selvanix.music.util.logtrack.LogTrack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ShareBitmapUtils {
    public static void downloadImage(String imageUrl, ShareDownloadImageTask.DownloadImageCallBack callBack) {
        new ShareDownloadImageTask(callBack).execute(imageUrl);
    }

    /**
     * Returns null for an empty or malformed URL and when connecting or decoding throws an
     * IOException; the stack trace is printed instead of being thrown. This is blocking network
     * I/O, so it must run off the main thread, as ShareDownloadImageTask does.
     */
    public static Bitmap decodeBitmapFromUrl(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        Bitmap bitmap = null;
        InputStream is = null;
        URL url;
        try {
            url = new URL(imageUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            String host = url.getHost();
            // The Host header carries the port only when the URL names one, since getPort returns
            // -1 otherwise; an explicit port 8080 yields "host:8080".
            if (!TextUtils.isEmpty(host)) {
                int port = url.getPort();
                if (port != -1) {
                    host += ":" + port;
                }
                conn.setRequestProperty("Host", host);
                LogTrack.log("share", "pic host: " + host);
            }
            conn.connect();
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static byte[] compressThumb(Bitmap bmp) {
        if (null == bmp) {
            return null;
        }
        int width = 150;
        int height = 150;
        Bitmap thumb = scaleBitmap(bmp, height, width, false);
        // Passing true recycles each scaled thumbnail after encoding, while bmp itself is kept so
        // the loop can rescale from the full source.
        byte[] array = bitmapToBytes(thumb, true);
        // keep shrinking until the JPEG thumbnail fits into 32 KB
        while (array.length > 32768) {
            // The compound assignment truncates to int: 150 becomes 120, then 96, then 76, each
            // retry asking for a box about 80% the previous size.
            width *= 0.8;
            height *= 0.8;
            thumb = scaleBitmap(bmp, height, width, false);
            array = bitmapToBytes(thumb, true);
        }
        return array;
    }

    /**
     * Encodes as JPEG at quality 85 and, when recycle is true, recycles the input, so callers must
     * not touch bmp afterwards.
     */
    private static byte[] bitmapToBytes(Bitmap bmp, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
        if (recycle) {
            bmp.recycle();
        }
        byte[] array = output.toByteArray();
        try {
            output.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return array;
    }

    private static Bitmap scaleBitmap(Bitmap origin, int targetHeight, int targetWidth, boolean needEnalarge) {
        //判断缩放后是用宽还是用高
        int w = (int) ((double) origin.getWidth() * 1.0);
        int h_ = (int) ((double) origin.getHeight() * 1.0);
        // With needEnalarge false, the side with the larger ratio stays fixed and the other
        // follows the aspect ratio, so the result fits inside the box. For a 300×600 source in a
        // 150×150 box, xScale is 4 and yScale is 2, so width becomes 150·300/600 = 75 and the
        // result is 75×150.
        double xScale = origin.getHeight() * 1.0 / targetHeight;
        double yScale = origin.getWidth() * 1.0 / targetWidth;
        if (needEnalarge) {
            if (xScale > yScale) {
                targetHeight = (int) (targetWidth * 1.0 * h_ / w);
            } else {
                targetWidth = (int) (targetHeight * 1.0 * w / h_);
            }
        } else {
            if (xScale < yScale) {
                targetHeight = (int) (targetWidth * 1.0 * h_ / w);
            } else {
                targetWidth = (int) (targetHeight * 1.0 * w / h_);
            }
        }
        if (origin == null) {
            return null;
        }
        Bitmap newBitmap = Bitmap.createScaledBitmap(origin, targetWidth, targetHeight, true);
        // fall back to the original bitmap if scaling produced nothing
        if (newBitmap == null) {
            newBitmap = origin;
        }

        if (needEnalarge) {
            // crop the centre to the exact target size
            Bitmap cababbageBitmap = Bitmap.createBitmap(newBitmap, (newBitmap.getWidth() - targetWidth) >> 1,
                    (newBitmap.getHeight() - targetHeight) >> 1, targetWidth, targetHeight);
            if (cababbageBitmap != null) {
                newBitmap.recycle();
            } else {
                return newBitmap;
            }
            newBitmap = cababbageBitmap;
        }
        return newBitmap;
    }
}
