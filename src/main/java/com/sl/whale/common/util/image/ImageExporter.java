package com.sl.whale.common.util.image;

import android.graphics.Bitmap;
import android.view.View;

import com.sl.whale.common.util.ShareUtil;

import java.io.File;

/** Turns a view (e.g. a share card) into the image file that the share channels send. */
public final class ImageExporter {

    private static final ImageExporter INSTANCE = new ImageExporter();

    private ImageExporter() {
    }

    public static ImageExporter getInstance() {
        return INSTANCE;
    }

    /** Writes the view to ShareUtil.getShareImagePath(); gives that path, or null on failure. */
    public String export(View view, ImageConfig config) {
        if (view == null) {
            return null;
        }
        String path = ShareUtil.INSTANCE.getShareImagePath();
        Bitmap bitmap = ViewImageRenderer.render(view, config);
        try {
            return ViewImageRenderer.writeJpeg(bitmap, new File(path)) ? path : null;
        } finally {
            bitmap.recycle();
        }
    }
}
