package com.sl.whale.common.util.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.sl.whale.common.util.ShareUtil;

import java.io.File;

/** Saves a view as a picture in the app's gallery folder and tells the media scanner. */
public final class ImageSaver {

    private static final ImageSaver INSTANCE = new ImageSaver();

    private ImageSaver() {
    }

    public static ImageSaver getInstance() {
        return INSTANCE;
    }

    /** Gives the saved file's path, or null when it could not be written. */
    public String saveImage(View view, String fileName, ImageConfig config) {
        if (view == null || fileName == null) {
            return null;
        }
        File file = new File(ShareUtil.INSTANCE.getWhalePictureDir(), fileName);
        Bitmap bitmap = ViewImageRenderer.render(view, config);
        try {
            if (!ViewImageRenderer.writeJpeg(bitmap, file)) {
                return null;
            }
        } finally {
            bitmap.recycle();
        }
        view.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }
}
