/*
 * Message content kinds; each int is a bare constructor parameter, never stored or readable.
 */
package com.alibaba.xlab.library.xim.entity

/**
 * 消息内容类型
 */
enum class XIMMessageContentType(value: Int) {
    CONTENT_TYPE_UNKNOW(-1),
    CONTENT_TYPE_TEXT(1),
    CONTENT_TYPE_IMAGE(2),
    CONTENT_TYPE_AUDIO(3),
    CONTENT_TYPE_CUSTOM(101),
}
