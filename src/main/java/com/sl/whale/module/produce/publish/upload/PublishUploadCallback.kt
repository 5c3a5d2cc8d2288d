/*
 * Receives per-file-type progress, failure and completion reports from the publish upload code.
 */
package com.sl.whale.module.produce.publish.upload

interface PublishUploadCallback {
    fun onProgress(fileType: String, progress: Int, )

    fun onFailed(fileType: String, errorMessage: String?, reason: String?)

    fun onComplete(fileType: String, success: Boolean)
}
