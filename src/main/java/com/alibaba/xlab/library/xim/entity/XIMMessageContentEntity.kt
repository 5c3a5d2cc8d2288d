/*
 * Holds a message's content as a type tag plus one nullable slot per kind: text, image, audio and
 * custom.
 */
package com.alibaba.xlab.library.xim.entity

/**
 * IM消息内容实体
 */
open class XIMMessageContentEntity {

    /**
     * Starts as CONTENT_TYPE_UNKNOW; nothing here keeps it in step with which slot is filled.
     */
    var contentType = XIMMessageContentType.CONTENT_TYPE_UNKNOW
    var textContent: XIMMessageTextContent? = null
    var imageContent: XIMMessageImageContent? = null
    var audioContent: XIMMessageAudioContent? = null
    var customContent: XIMMessageCustomContent? = null

    override fun toString(): String {
        return "XIMMessageContentEntity(type=$contentType" +
                ", textContent=$textContent, imageContent=$imageContent" +
                ", audioContent=$audioContent, customContent=$customContent)"
    }
}
