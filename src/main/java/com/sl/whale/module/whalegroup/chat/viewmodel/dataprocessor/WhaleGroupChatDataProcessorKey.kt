/*
 * Map key pairing a message content type with an optional custom data type; equals and hashCode
 * both use the two fields. The fields are mutable so DataProcessor can reuse one instance for
 * lookups.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel.dataprocessor

import com.alibaba.xlab.library.xim.entity.XIMMessageContentType

/**
 * 消息类型数据处理器key
 */
class WhaleGroupChatDataProcessorKey {

    var contentType: XIMMessageContentType = XIMMessageContentType.CONTENT_TYPE_UNKNOW
    var customDataType: Int? = null

    constructor()

    constructor(contentType: XIMMessageContentType, customDataType: Int?) {
        this.contentType = contentType
        this.customDataType = customDataType
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        val key = other as WhaleGroupChatDataProcessorKey

        if (contentType != key.contentType) return false
        if (customDataType != key.customDataType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = contentType.hashCode()
        // A null custom type hashes like 0, so both land in the same bucket, but equals still
        // tells them apart.
        result = 31 * result + (customDataType ?: 0)
        return result
    }


}
