/*
 * Message model, generic over its sender type, with server and local ids, a conversation id, a
 * creation time, a read flag, content and a send status. Ids default to empty strings, sendStatus
 * to SEND_STATUS_UNKNOWN, and sender and content to null.
 */
package com.alibaba.xlab.library.xim.entity

open class XIMMessageEntity<USER : XIMUserEntity> : XIMBaseEntity() {

    /**
     * 消息ID
     */
    var msgId: String = ""
    /**
     * 会话ID
     */
    var conversationId: String = ""
    /**
     * 消息创建时间
     */
    var createdAt: Long = 0
    /**
     * 发送IM实体
     */
    var sender: USER? = null
    /**
     * 消息是否已经阅读
     */
    var isRead: Boolean = false
    /**
     * 消息的内容
     */
    var content: XIMMessageContentEntity? = null
    /**
     * 消息发送状态
     */
    var sendStatus = XIMMessageSendStatus.SEND_STATUS_UNKNOWN
    /**
     * 本地ID
     */
    var localMsgId: String = ""

    /**
     * Leaves out isRead and bizType.
     */
    override fun toString(): String {
        return "XIMMessageEntity(msgId='$msgId', conversationId='$conversationId'" +
                ", createdAt=$createdAt, sender=$sender, content=$content" +
                ", sendStatus=$sendStatus, localId=$localMsgId)"
    }
}
