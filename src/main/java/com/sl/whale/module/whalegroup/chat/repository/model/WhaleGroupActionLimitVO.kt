/*
 * Holds the actions a user may take in a group, which fastjson reads from the key named in each
 * JSONField. Every flag defaults to false, so a key missing from the JSON reads as not allowed.
 */
package com.sl.whale.module.whalegroup.chat.repository.model

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class WhaleGroupActionLimitVO : Serializable {
    /**
     * 是否允许发送文字消息
     */
    @JSONField(name = "allowSendTextMsg")
    var allowSendTextMsg: Boolean = false

    /**
     * 是否允许发送图片
     */
    @JSONField(name = "allowSendPic")
    var allowSendPic: Boolean = false

    /**
     * 是否允许发送音频消息
     */
    @JSONField(name = "allowSendAudioMsg")
    var allowSendAudioMsg: Boolean = false
    /**
     * 是否允许发送表情
     */
    @JSONField(name = "allowSendEmoji")
    var allowSendEmoji: Boolean = false
    /**
     * 是否允许更新群信息
     */
    @JSONField(name = "allowUpdateGroup")
    var allowUpdateGroup: Boolean = false

    /**
     * This is not a data class, so this hand-written string must be extended by hand whenever a
     * flag is added.
     */
    override fun toString(): String {
        return "WhaleGroupActionLimitVO(allowSendTextMsg=$allowSendTextMsg, allowSendPic=$allowSendPic, allowSendAudioMsg=$allowSendAudioMsg,allowSendEmoji=$allowSendEmoji, allowUpdateGroup=$allowUpdateGroup)"
    }
}
