/*
 * Keeps a fixed table from numeric IM error codes to Chinese text and looks codes up with a
 * caller-supplied fallback.
 */
package com.alibaba.xlab.im.adapter

/**
 * Maps IM error codes to user-facing messages.
 */
object ErrorMessages {

    /**
     * Several codes share a text, for example 400350000 and 500004.
     */
    private val messages: HashMap<Int, String> = hashMapOf(
        100003 to "请求超时",
        500100001 to "好像遇到了点问题",
        100004 to "网络连接有点问题",
        400100001 to "参数有误",
        400200001 to "不是创建者，无权限操作",
        400200002 to "群组不存在了哦",
        400200003 to "您不在群组中，无法操作",
        400300001 to "消息好像不见了",
        400300002 to "不是发送者哦",
        400300003 to "已超时，无法撤回！",
        500000 to "好像遇到了安全问题",
        500001 to "垃圾信息",
        500002 to "违禁信息",
        500003 to "色情信息",
        400350000 to "非法信息",
        500004 to "非法信息"
    )

    /**
     * An unknown code returns defaultMsg unchanged, so getMessage(1, "x") gives "x".
     */
    fun getMessage(code: Int, defaultMsg: String): String = messages[code] ?: defaultMsg
}
