/*
 * Decodes an image from the app's assets, then hands it to BitmapUtil.resizeBitmap to scale it to
 * the requested width and height.
 */
package com.sl.whale.common.util

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.sl.whale.common.util.extension.BitmapUtil
import com.selvanix.music.util.ContextUtil
import java.io.IOException
import java.io.InputStream
import kotlin.jvm.JvmStatic

object AssetBitmapLoader {

    /**
     * 解析assets文件转为Bitmap，并调整到目标尺寸
     */
    @JvmStatic
    fun decodeAssetBitmap(filePath: String?, targetWidth: Int, targetHeight: Int): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val options = BitmapFactory.Options()
            // ARGB_4444 uses two bytes per pixel, half of ARGB_8888, giving up colour depth to
            // save memory.
            options.inPreferredConfig = Bitmap.Config.ARGB_4444
            val assetManager: AssetManager? = ContextUtil.getContext().assets
            // assetManager.open throws IOException for a missing path, which the catch below
            // handles.
            val stream: InputStream? = assetManager?.open(filePath)
            bitmap = BitmapFactory.decodeStream(stream, null, options)
        } catch (e: IOException) {
            // The error is only printed; bitmap stays null, and that null still goes on to
            // resizeBitmap, which decides the result.
            e.printStackTrace()
        }
        return BitmapUtil.resizeBitmap(bitmap, targetWidth, targetHeight)
    }

}
