package com.sl.whale.common.util.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Draws a view into a bitmap and writes bitmaps as JPEG files; shared by ImageExporter and ImageSaver. */
final class ViewImageRenderer {

    private ViewImageRenderer() {
    }

    /**
     * The view drawn at config's width (the view's own size when 0), over config's background.
     * A view not laid out yet is measured first at that width.
     */
    static Bitmap render(View view, ImageConfig config) {
        int width = config != null && config.getWidth() > 0 ? config.getWidth() : view.getWidth();
        if (view.getWidth() != width || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(1, width), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (config != null) {
            canvas.drawColor(config.getBackgroundColor());
        }
        view.draw(canvas);
        return bitmap;
    }

    static boolean writeJpeg(Bitmap bitmap, File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream os = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            return false;
        }
    }
}
