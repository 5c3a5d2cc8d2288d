/*
 * Audio message content holding a local file path, an upload path, a download url and a playback
 * duration, built on MediaContentBase. The JvmName annotations move the generated property
 * accessors to ...Value names, so they do not clash on the JVM with the hand-written getters and
 * setters below.
 */
package com.alibaba.xlab.library.xim.entity

class XIMMessageAudioContent : MediaContentBase() {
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
    @get:JvmName("urlValue") @set:JvmName("urlValue")
    var url: String? = null

    /**
     * 语音播放时间
     */
    @get:JvmName("durationValue") @set:JvmName("durationValue")
    var duration: Long = 0

    fun getLocalPath(): String? {
        return localPath
    }

    fun setLocalPath2(localPath: String?) {
        this.localPath = localPath
    }

    /**
     * Reads the uploadPath declared in this class; the inherited getUploadPath reads the base
     * class's separate private field instead.
     */
    fun getUploadPath2(): String? {
        return uploadPath
    }

    fun setUploadPath2(uploadPath: String?) {
        this.uploadPath = uploadPath
    }

    fun getUrl(): String? {
        return url
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun getDuration(): Long {
        return duration
    }

    override fun toString(): String {
        return "XIMMessageAudioContent(localPath=$localPath, uploadPath=$uploadPath, url=$url, duration=$duration)"
    }
}
