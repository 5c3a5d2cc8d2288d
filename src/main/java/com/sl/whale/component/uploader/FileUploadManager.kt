/*
 * Uploads one local file in two stages. startUpload checks that the file exists, computes its MD5
 * and asks the upload service to begin an upload for that type and hash. The returned upload info
 * then goes to an OSSUploader together with the inherited ossCallback. Failures of the file check
 * or of the begin request are reported through the callback. finishUpload reports completion with
 * the MD5 once upload info has been received.
 */
package com.sl.whale.component.uploader

import com.sl.whale.component.uploader.resp.UploadInfoResp
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.api.WhaleRxSubscriber
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.FileUtil
import com.selvanix.music.util.Md5Util
import java.io.File

class FileUploadManager : WhaleUploadManager {

    private var uploadInfo: UploadInfoResp? = null
    private var fileType: String = ""
    private var filePath: String = ""
    /**
     * Chooses which Md5Util method hashes the path in startUpload.
     */
    private var fromStream = false

    constructor() : this(null, false)
    constructor(viewModel: KtxContext) : this(viewModel, false)
    constructor(scope: KtxContext?, fromStream: Boolean) : super() {
        this.scope = scope
        this.fromStream = fromStream
    }

    /**
     * Set this before startUpload, because a missing file is reported straight to this callback.
     */
    fun setUploadCallback(callBack: WhaleUploadCallback) {
        this.callback = callBack
    }

    fun startUpload(fileType: String, filePath: String) {
        this.fileType = fileType
        this.filePath = filePath
        if (!FileUtil.exists(this.filePath)) {
            callback?.onFailed(UploadFailType.FILE_NOT_EXISTS)
            return
        }

        this.fileMd5 = if (fromStream) {
            Md5Util.getMd5(this.filePath)
        } else {
            Md5Util.getFileMd5(File(this.filePath))
        }
        RxApi.execute<BaseResp<UploadInfoResp>>(
                scope,
                uploadService.beginUpload(this.fileType, this.fileMd5),
                object : WhaleRxSubscriber<BaseResp<UploadInfoResp>>() {
                    override fun success(resp: BaseResp<UploadInfoResp>?) {
                        super.success(resp)
                        // A response without a result is treated as a failed begin request.
                        if (resp?.result != null) {
                            this@FileUploadManager.uploadInfo = resp.result
                            OSSUploader().upload(this@FileUploadManager.filePath, resp!!.result, ossCallback)
                        } else {
                            notifyFailed(UploadFailType.BEGIN_UPLOAD_REQUEST_FAILED)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        super.onError(throwable)
                        notifyFailed(UploadFailType.BEGIN_UPLOAD_REQUEST_FAILED)
                    }
                }
        )
    }

    override fun finishUpload() {
        // Does nothing until a begin request has succeeded and stored uploadInfo.
        uploadInfo?.let {
            notifyComplete(fileMd5)
        }
    }

}
