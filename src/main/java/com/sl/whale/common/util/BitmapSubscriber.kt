/*
 * Turns a finished image-pipeline result into one Bitmap and passes it to the bitmap callback of
 * BaseBitmapDataSubscriber. A static image gives its underlying bitmap. An animated image gives a
 * newly created copy of frame 0. Any other image, or no result, gives null. The result reference
 * is closed in finally, after the callback returns, so a static image's bitmap belongs to that
 * reference while the callback runs.
 */
package com.sl.whale.common.util

import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableAnimatedImage
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage

abstract class BitmapSubscriber : BaseBitmapDataSubscriber() {
    // 加载成功回调
    public override fun onNewResultImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
        // Intermediate results are skipped with no callback, so subclasses see only the final
        // image.
        if (!dataSource.isFinished) {
            return
        }
        val result: CloseableReference<CloseableImage>? = dataSource.getResult()
        var bitmap: Bitmap? = null
        try {
            if (result != null && (result.get() is CloseableBitmap)) {
                val image = result.get() as CloseableBitmap
                bitmap = image.getUnderlyingBitmap()
            } else if (result != null && result.get() is CloseableAnimatedImage) {
                val closeableObj = result.get()
                val frame = (closeableObj as CloseableAnimatedImage).image?.getFrame(0)
                if (frame != null) {
                    // The bitmap matches the frame's size: a 200x100 frame gives a 200x100
                    // ARGB_4444 bitmap at 2 bytes per pixel.
                    bitmap = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_4444)
                    frame.renderFrame(frame.width, frame.height, bitmap)
                }
            }
            // This is reached with null when the result is missing, its type is unsupported or
            // frame 0 is absent.
            onNewResultImpl(bitmap)
        } finally {
            CloseableReference.closeSafely(result)
        }
    }
}
