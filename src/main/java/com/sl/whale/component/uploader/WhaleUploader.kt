package com.sl.whale.component.uploader

import com.selvanix.music.ktx.core.KtxContext

/**
 * Uploads one local file of a given type through OSS for the owner's scope. The callback gets the
 * result that the upload reports on completion, or the failure type.
 */
class WhaleUploader(private val scope: KtxContext) {
    private var callback: WhaleUploadManager.WhaleUploadCallback? = null
    private val uploader = OssWhaleUploader()

    fun setCallback(callback: WhaleUploadManager.WhaleUploadCallback?) {
        this.callback = callback
    }

    fun upload(type: String, filePath: String) {
        uploader.uploadFile(scope, type, filePath, callback, false)
    }
}
