/*
 * Image message content holding a local path, an upload path, original and thumbnail urls, and a
 * pixel width and height, built on MediaContentBase. As in the audio content, its localPath and
 * uploadPath shadow the base class's private fields. JvmName moves each property's accessors to a
 * ...Value name, so the explicit getX and setX methods below can coexist with them on the JVM.
 */
package com.alibaba.xlab.library.xim.entity

class XIMMessageImageContent : MediaContentBase() {
    /**
     * 本地存储路径
     */
    @get:JvmName("localPathValue") @set:JvmName("localPathValue")
    var localPath: String? = null

    /**
     * 上传后的mediaId
     */
    @get:JvmName("uploadPathValue") @set:JvmName("uploadPathValue")
    var uploadPath: String? = null

    /**
     * 下载地址
     */
    @get:JvmName("originalUrlValue") @set:JvmName("originalUrlValue")
    var originalUrl: String? = null

    /**
     * 缩略图下载地址
     */
    @get:JvmName("thumbnailUrlValue") @set:JvmName("thumbnailUrlValue")
    var thumbnailUrl: String? = null

    /**
     * 图片宽度
     */
    @get:JvmName("widthValue") @set:JvmName("widthValue")
    var width: Int = 0

    /**
     * 图片高度
     */
    @get:JvmName("heightValue") @set:JvmName("heightValue")
    var height: Int = 0

    fun getLocalPath(): String? {
        return localPath
    }

    fun setLocalPath3(localPath: String?) {
        this.localPath = localPath
    }

    /**
     * Returns this class's uploadPath, which setUploadPath3 writes; the inherited getUploadPath
     * and setUploadPath work on the base class's own field instead.
     */
    fun getUploadPath3(): String? {
        return uploadPath
    }

    fun setUploadPath3(uploadPath: String?) {
        this.uploadPath = uploadPath
    }

    fun getOriginalUrl(): String? {
        return originalUrl
    }

    fun setOriginalUrl(originalUrl: String?) {
        this.originalUrl = originalUrl
    }

    fun getThumbnailUrl(): String? {
        return thumbnailUrl
    }

    fun setThumbnailUrl(thumbnailUrl: String?) {
        this.thumbnailUrl = thumbnailUrl
    }

    /**
     * Width and height are stored as given; nothing checks for zero or negative values.
     */
    fun setWidth(width: Int) {
        this.width = width
    }

    fun getWidth(): Int {
        return width
    }

    fun setHeight(height: Int) {
        this.height = height
    }

    fun getHeight(): Int {
        return height
    }

    override fun toString(): String {
        return "XIMMessageImageContent(localPath=" + localPath + ", uploadPath=" + uploadPath + ", originalUrl=" + originalUrl +
                ", thumbnailUrl=" + thumbnailUrl +
                ", width=" + width +
                ", height=" + height +
                ", mediaId=" + getUploadPath() +
                ')'
    }

}
