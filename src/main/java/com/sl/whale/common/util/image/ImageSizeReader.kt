package com.sl.whale.common.util.image

import android.graphics.BitmapFactory

/** Reads an image file's size without decoding its pixels. */
object ImageSizeReader {

    /** (width, height) in px; (0, 0) when the file is missing or not an image. */
    @JvmStatic
    fun getImageSize(path: String?): Pair<Int, Int> {
        if (path.isNullOrEmpty()) return Pair(0, 0)
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        return Pair(maxOf(options.outWidth, 0), maxOf(options.outHeight, 0))
    }
}
