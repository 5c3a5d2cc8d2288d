/*
 * Bitmap helpers built on Bitmap.createBitmap with a Matrix: center-crop, uniform scale, circle
 * mask, exact resize, file saving and blending over white. scaleBitmap, resizeBitmap and
 * centerCropBitmap recycle the bitmap they are given once they make a new one, so callers must use
 * only the returned bitmap afterwards. toCircleBitmap recycles only its own intermediate.
 * Transform failures come back as null, and compressBitmapToFile reports failure as an empty path.
 */
package com.sl.whale.common.util.extension

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtil {

    /**
     * Loads a bitmap from the given url.
     */
    fun loadBitmap(url: String, successCallback: (Bitmap) -> Unit, onError: (() -> Unit)? = null) {
        // The error lambda fires on both load failure and cancellation.
        FrescoBitmapLoader.getInstance().loadBitmap(url, BitmapLoadCallback(successCallback, onError))
    }

    fun centerCropBitmap(
        srcBitmap: Bitmap?,
        srcWidth: Int,
        srcHeight: Int,
        centerCropWidth: Int,
        scale_centerCropHeight: Int,
    ): Bitmap? {
        if (srcBitmap == null) {
            return null
        }

        try {
            var dx = 0f
            var dy = 0f
            var scale = 1f

            // 目标宽高比大于原图时按高度缩放，否则按宽度缩放
            if (srcWidth * scale_centerCropHeight > centerCropWidth * srcHeight) {
                scale = scale_centerCropHeight / srcHeight.toFloat()
                dx = (srcWidth.toFloat() * scale - centerCropWidth.toFloat()) * 0.5f
            } else {
                scale = centerCropWidth / srcWidth.toFloat()
                dy = (srcHeight.toFloat() * scale - scale_centerCropHeight.toFloat()) * 0.5f
            }
            // scaleBitmap recycles srcBitmap unless it returns that same object, so the caller's
            // source is gone after this call.
            val scaledBitmap = scaleBitmap(srcBitmap, scale)
            var bitmap: Bitmap? = null
            // A negative offset means the scaled side came out smaller than the target, so a crop
            // would fall outside the bitmap.
            if (dx < 0 || dy < 0) {
                bitmap = scaledBitmap // 无需剪切
            } else if (scaledBitmap != null && !scaledBitmap.isRecycled) {
                // A crop failure yields null, and the scaled intermediate is recycled on every
                // path through this block.
                bitmap = try {
                    Bitmap.createBitmap(
                        scaledBitmap,
                        dx.toInt(),
                        dy.toInt(),
                        centerCropWidth,
                        scale_centerCropHeight
                    )
                    .also {
                        if (!scaledBitmap.isRecycled) scaledBitmap.recycle()
                    }
                } catch (e: Throwable) {
                    null
                } finally {
                    if (!scaledBitmap.isRecycled) scaledBitmap.recycle()
                }
            }
            return bitmap
        } catch (e: Throwable) {
            // nothing
        }
        return null
    }

    fun scaleBitmap(srcBitmap: Bitmap?, scale: Float): Bitmap? {
        if (srcBitmap == null) {
            return null
        }
        var target: Bitmap? = null
        return try {
            val w = srcBitmap.width
            val h = srcBitmap.height
            val matrix = Matrix()
            // The result is sized to the scaled bounds, e.g. 400x300 at 0.5 gives 200x150.
            matrix.preScale(scale, scale)
            // A recycled source returns null before createBitmap, and the finally block then
            // leaves it alone.
            if (srcBitmap.isRecycled)
                return null
            target = Bitmap.createBitmap(srcBitmap, 0, 0, w, h, matrix, false)
            target
        } catch (e: Throwable) {
            null
        } finally {
            // 缩放结果可能就是原图，此时不能回收
            if (target !== srcBitmap && !srcBitmap.isRecycled) srcBitmap.recycle()
        }
    }

    fun toCircleBitmap(srcBitmap: Bitmap?, scope: Int): Bitmap? {
        if (srcBitmap == null) {
            return null
        }

        return try {
            val wSrc = srcBitmap.width
            val hSrc = srcBitmap.height

            // The shorter side sets the largest centered square: for 300x200, length = 200 and the
            // crop starts at (50, 0).
            val length = wSrc.coerceAtMost(hSrc)
            val squareBitmap = Bitmap.createBitmap(
                srcBitmap,
                (wSrc - length) / 2, (hSrc - length) / 2,
                length, length,
            )
            val circleBitmap = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(circleBitmap)

            val rect = Rect(0, 0, length, length)
            val rectF = RectF(rect)
            val paint = Paint().apply {
                isAntiAlias = true
            }
            canvas.drawARGB(0, 0, 0, 0)
            // -0x1 is opaque white, so the oval marks every pixel to keep.
            paint.color = -0x1
            canvas.drawOval(rectF, paint)
            // SRC_IN keeps source pixels only where the oval was drawn, leaving the corners
            // transparent.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(squareBitmap, rect, rect, paint)
            // Scales the circle to scope pixels across: length 200 with scope 100 gives 0.5.
            // scaleBitmap then recycles circleBitmap, while srcBitmap is not recycled here.
            scaleBitmap(circleBitmap, scope.toFloat() / length)
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * 直接将图片缩放成指定宽高
     *
     * @return if not resize, return the original bitmap object.
     */
    fun resizeBitmap(srcBitmap: Bitmap?, newWidth: Int, newHeight: Int): Bitmap? {
        if (srcBitmap == null) {
            return null
        }
        var m: Matrix? = null
        var resizeNewWidth = newWidth
        var resizeNewHeight = newHeight
        return try {
            val srcHeight = srcBitmap.height
            val srcWidth = srcBitmap.width
            var scaleWidth: Float = resizeNewWidth.toFloat() / srcWidth
            var scaleHeight: Float = resizeNewHeight.toFloat() / srcHeight
            // On this path m stays null, so the finally block does not recycle srcBitmap.
            if (scaleHeight == 1f && scaleWidth == 1f) {
                // same size
                return srcBitmap
            }
            m = Matrix()
            // The axes scale separately, so aspect ratio is not kept: 200x100 to 100x100 gives 0.5
            // by 1.0.
            m.postScale(scaleWidth, scaleHeight)
            val target = Bitmap.createBitmap(
                srcBitmap,
                0,
                0,
                srcWidth,
                srcHeight,
                m,
                false,
            )
            target
        } catch (e: Throwable) {
            null
        } finally {
            // m is set only once scaling starts, so the source is recycled only after a real
            // resize attempt, including one that throws.
            if (m != null && !srcBitmap.isRecycled)
                srcBitmap.recycle()
        }
    }

    fun saveBitmapAsJpeg(bitmap: Bitmap, filePath: String): String {
        val compressFormat = Bitmap.CompressFormat.JPEG
        var fileOutputStream: FileOutputStream? = null
        try {
            fileOutputStream = FileOutputStream(filePath)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        // Writes JPEG at quality 100; the given path is returned whatever compress does.
        bitmap.compress(compressFormat, 100, fileOutputStream)
        return filePath
    }

    /**
     * 压缩Bitmap
     *
     * 将待压缩 Bitmap 按照指定的压缩格式质量压缩后存入文件，返回文件路径，失败返回空 ""
     *
     * [saveDirectory] 指定文件路径
     * [quality] 图像压缩质量，也就是写入文件的压缩比
     * [compressFormat] 压缩的格式
     */
    fun compressBitmapToFile(
        bitmap: Bitmap?,
        saveDirectory: String,
        quality: Int,
        compressFormat: Bitmap.CompressFormat,
    ): String {
        if (bitmap == null) {
            return ""
        }
        var fos: FileOutputStream? = null
        try {
            // saveDirectory is used as the full file path, not a folder.
            val file = File(saveDirectory)
            // 每次保存前，清理已存在的旧文件
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()

            fos = FileOutputStream(file)
            bitmap.compress(
                compressFormat,
                quality,
                fos,
            )
            fos.flush()
        } catch (e: Exception) {
            e.printStackTrace()
            return "" // 有异常时，清空返回文件
        } finally {
            try {
                // A close failure is only logged, so the path is still returned.
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return saveDirectory
    }

    /**
     * 将图片和白色进行混合透明度
     */
    fun blendBitmapWithWhite(bitmap: Bitmap): Bitmap {
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        val pixels = IntArray(bitmapWidth * bitmapHeight)
        var index = 0
        // x walks rows and y walks columns, so pixels fill in row-major order, the layout
        // createBitmap expects for this width and height.
        for (x in 0 until bitmapHeight) {
            for (y in 0 until bitmapWidth) {
                pixels[index++] = blendPixelWithWhite(bitmap.getPixel(y, x))
            }
        }
        return Bitmap.createBitmap(pixels, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
    }

    private fun blendPixelWithWhite(pixel: Int): Int {
        val alpha = Color.alpha(pixel)
        val r = Color.red(pixel)
        val g = Color.green(pixel)
        val b = Color.blue(pixel)
        return Color.rgb(
            blendChannelWithWhite(r, alpha),
            blendChannelWithWhite(g, alpha),
            blendChannelWithWhite(b, alpha),
        )
    }

    private fun blendChannelWithWhite(channel: Int, alpha: Int): Int {
        // Composites the channel over white: channel 0 at alpha 128 gives 0 + 255 - 128 = 127;
        // alpha 255 keeps the channel and alpha 0 gives 255. Color.rgb then makes every output
        // pixel opaque.
        val ret = channel * alpha / 255 + 255 - alpha
        return if (ret > 255) 255 else ret
    }
}
