/*
 * Three outcomes of a load keyed by Uri: success with a result, failure with an optional
 * throwable, or cancel.
 */
package com.sl.whale.common.util.extension

import android.net.Uri

interface FrescoBitmapCallback<T> {
    fun onSuccess(uri: Uri, result: T)
    fun onFailure(uri: Uri, throwable: Throwable?)
    fun onCancel(uri: Uri)
}
