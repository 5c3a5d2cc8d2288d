/*
 * Adapts a bitmap load callback to two lambdas: success gets the bitmap, and the optional error
 * lambda runs on both failure and cancel; the uri is ignored.
 */
package com.sl.whale.common.util.extension

import android.graphics.Bitmap
import android.net.Uri

class BitmapLoadCallback(
    private val successCallback: (Bitmap) -> Unit,
    private val onError: (() -> Unit)?,
) : FrescoBitmapCallback<Bitmap> {

    override fun onSuccess(uri: Uri, result: Bitmap) {
        onBitmapLoaded(uri, result)
    }

    fun onBitmapLoaded(uri: Uri, result: Bitmap) {
        successCallback(result)
    }

    override fun onFailure(uri: Uri, throwable: Throwable?) {
        onError?.invoke()
    }

    override fun onCancel(uri: Uri) {
        onError?.invoke()
    }
}
