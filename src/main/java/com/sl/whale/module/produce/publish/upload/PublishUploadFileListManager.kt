/*
 * Uploads a list of local images one after another and reports one combined progress value to a
 * single PublishUploadCallback. startUpload resets state and starts the chain; each image is
 * compressed into the temp no-media directory, uploaded through OssWhaleUploader, and that
 * upload's completion starts the next file until the list runs out and onComplete fires.
 * uploadIndex, uploadedPaths and success are shared between the chain and the public query
 * methods, so getErrorIndex, getUploadedFileMd5List and getUploadedFilesInfo reflect whatever
 * point the chain has reached.
 */
package com.sl.whale.module.produce.publish.upload

import com.sl.whale.common.util.GsonHelper
import com.sl.whale.common.util.extension.getFileSize
import com.sl.whale.common.util.image.ImageCompressUtil
import com.sl.whale.common.util.image.ImageSizeReader
import com.sl.whale.component.uploader.OssWhaleUploader
import com.sl.whale.component.uploader.WhaleUploadManager
import com.sl.whale.manager.file.WhaleTempNoMediaFileManager
import com.sl.whale.module.produce.publish.PublishFileInfo
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.logtrack.LogTrack
import java.io.File
import java.io.Serializable
import kotlin.math.max
import kotlin.math.min

class PublishUploadFileListManager {
    private val logTag = "PublishUploadFileListManager"

    private val uploader = OssWhaleUploader()

    private var fileType = "default"

    private var fileList = arrayListOf<String>()

    private var callback: PublishUploadCallback? = null

    /**
     * Index of the next file to take; it is advanced before that file's upload starts, so while a
     * file is in flight it equals that file's position plus one.
     */
    private var uploadIndex = 0

    /**
     * Paths actually handed to the uploader: the compressed copy when compression succeeded, the
     * original otherwise; a path is added before its upload runs, so a file whose upload fails is
     * listed too.
     */
    private var uploadedPaths = arrayListOf<String>()

    /**
     * Cleared by handleError and read by getErrorIndex and isFailed.
     */
    private var success = true

    fun startUpload(
        fileType: String,
        fileList: ArrayList<String>,
        callback: PublishUploadCallback?,
    ) {
        // reset() runs before the new arguments are assigned, so the previous run's callback is
        // dropped first.
        reset()
        this.fileType = fileType
        this.fileList = fileList
        this.callback = callback
        if (fileList.isNullOrEmpty()) {
            handleError("${fileType} file list is null")
            return
        }

        uploadNext()
    }

    private fun uploadNext() {
        // Only the "first_frame" type is routed into the image chain; after reset fileType is
        // "default", so a late completion from an earlier run starts nothing here.
        when (fileType) {
            "first_frame" -> {
                uploadNextImage()
            }
            else -> {
            }
        }
    }

    private fun uploadNextImage() {
        // When every file has been taken, onComplete reports success; an empty list never reaches
        // this point because startUpload fails it first.
        if (fileList.size > uploadIndex) {
            val path = fileList[uploadIndex++]
            LogTrack.info(logTag, "uploadImage: $path")
            compressAndUploadImage(fileType, path)
        } else {
            callback?.onComplete(fileType, true)
        }
    }

    private fun compressAndUploadImage(type: String, path: String) {
        LogTrack.info(logTag, "compressAndUploadImage: $path")
        val appContext = ContextUtil.getContext()
        ImageCompressUtil.compress(appContext, path, WhaleTempNoMediaFileManager.instance.getDirectoryPath(), object :
            ImageCompressUtil.ImageCompressCallback {
            override fun onStart() {

            }

            override fun onComplete(outputPath: String) {
                uploadPublishFile(type, outputPath)
            }

            // Compression failed: upload the original file instead
            override fun onError(msg: String) {
                uploadPublishFile(type, path)
            }
        })
    }

    /**
     * Shared by every upload in the chain: onComplete advances to the next file, while onFailed
     * stops the chain because nothing calls uploadNext after handleError.
     */
    private val uploadCallback = object : WhaleUploadManager.WhaleUploadCallback {
        override fun onProgress(progress: Float) {
            reportProgress((progress * 100).toInt())
        }

        override fun onFailed(failType: WhaleUploadManager.UploadFailType?) {
            handleError(failType?.reason ?: "")
        }

        override fun onComplete(resp: Serializable?) {
            LogTrack.info(logTag, "onComplete: index: $uploadIndex")
            uploadNext()
        }
    }

    private fun uploadPublishFile(s: String, path: String) {
        uploadedPaths.add(path)
        LogTrack.info(logTag, "uploadPublishFile: $s, filePath: $path")
        uploader.uploadFile(null, s, path, uploadCallback, false)
    }

    fun getErrorIndex(): Int {
        // uploadIndex has already moved past the failing file, so a failure on the first file of a
        // list returns 1; an empty list fails with 0.
        return if (success) -1 else uploadIndex
    }

    fun isFailed(): Boolean {
        return success.not()
    }

    private fun handleError(s: String) {
        LogTrack.error(logTag, "handleError: index: ${uploadIndex}, msg: $s")
        success = false
        callback?.onFailed(fileType, s, s)
    }

    private fun reportProgress(i: Int) {
        // uploadIndex - 1 files are done, so each counts 100 and the current file adds its clamped
        // percent; e.g. 3 files, second at 50% gives (1*100 + 50) / 3 = 50, and max(1, …) avoids
        // dividing by zero after reset.
        val p = (max(uploadIndex - 1, 0) * 100 + max(min(100, i), 0)) / max(1, fileList.size)
        callback?.onProgress(fileType, p)
    }

    fun getUploadedFileMd5List(): String {
        var md5s = ""
        uploadedPaths.forEach {
            md5s += FileUtil.getMd5(File(it)) + ","
        }
        // Hashes are joined as "md5,md5," and the trailing comma is stripped; with no uploaded
        // paths the result contains no hashes.
        var s = md5s.trim().trim(',')
        LogTrack.info(logTag, "getUploadedFileMd5List: $s")
        return s
    }

    fun getUploadedFilesInfo(): String {
        val list = arrayListOf<PublishFileInfo>()
        // Each uploaded path becomes one PublishFileInfo holding its MD5, file size and the width
        // and height read from the image; the list is then serialized to JSON.
        uploadedPaths.forEach { path ->
            val item = PublishFileInfo().also {
                it.md5 = FileUtil.getMd5(File(path))
                it.fileSize = getFileSize(path)
            }
            ImageSizeReader.getImageSize(path).let { whPair ->
                item.width = whPair.first
                item.height = whPair.second
            }
            list.add(item)
        }
        val s = GsonHelper.toJson2(list)
        LogTrack.info(logTag, "getUploadedFilesInfo: $s")
        return s
    }

    private fun reset() {
        fileType = "default"
        fileList.clear()
        callback = null
        uploadedPaths.clear()
        uploadIndex = 0
    }

    fun cancel() {
        // Cancelling and then resetting sets fileType to "default" and clears callback, so a late
        // upload event neither advances the chain nor reaches the caller.
        PublishUploadManager.cancelAll()
        reset()
    }
}
