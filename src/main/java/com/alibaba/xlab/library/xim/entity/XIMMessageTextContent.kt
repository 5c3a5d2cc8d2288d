/*
 * Plain text message content with a nullable text.
 */
package com.alibaba.xlab.library.xim.entity

/**
 * IM文本消息
 */
class XIMMessageTextContent {
    var text: String? = null

    override fun toString(): String {
        return "XIMMessageTextContent(text=$text)"
    }

}
