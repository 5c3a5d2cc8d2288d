package com.alibaba.xlab.library.xim.entity

/**
 * IM媒体消息基类
 */
open class MediaContentBase {
    /**
     * 媒体在本地路径
     */
    private var localPath: String? = null

    /**
     * 媒体上传完成后返回给上层业务层的路径
     */
    private var uploadPath: String? = null

    /** Id of the media on the IM server. */
    var mediaId: String? = null

    /** Local id of the message that carries the media. */
    var localId: String? = null

    /**
     * There is no getter for this field here; subclasses keep their own private localPath.
     */
    fun setLocalPath(localPath: String?) {
        this.localPath = localPath
    }

    fun getUploadPath(): String? {
        return uploadPath
    }

    fun setUploadPath(uploadPath: String?) {
        this.uploadPath = uploadPath
    }
}
