/*
 * Download result callback; onError and onCancel default to doing nothing.
 */
package com.sl.whale.component.lazyresource.downloader

import java.io.File

interface LRDownloaderListener {
    fun onSuccess(file:File)

    fun onError(e:Exception?){}

    fun onCancel(){}
}
