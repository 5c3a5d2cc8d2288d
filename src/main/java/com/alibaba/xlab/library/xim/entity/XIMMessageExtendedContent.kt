/*
 * Content subtype that adds a description, a typed sender and extension maps.
 */
package com.alibaba.xlab.library.xim.entity

/**
 * IM消息内容实体
 */
open class XIMMessageExtendedContent<U : XIMUserEntity>: XIMMessageContentEntity() {
    var description: String = ""
    var sender: U? = null

    /**
     * 自定义拓展字段
     */
    val extension: HashMap<String, String>? = null

    /**
     * Mutable string map, null until assigned.
     */
    var userExtension: HashMap<String, String>? = null
}
