/*
 * Conversation model that links a user-typed message as its latest message, with member, admin and
 * owner ids, counters, a draft, extension maps and a status. MSG is bound to the same USER type,
 * so the sender of lastMessage is typed like the conversation's users. Fields start empty, zero or
 * null, except convStatus, which starts as CONV_STATUS_NORMAL. Only the id lists, owner and
 * lastMessage point to other entities.
 */
package com.alibaba.xlab.library.xim.entity

/**
 * 会话基本信息定义
 */
open class XIMConvEntity<USER : XIMUserEntity, MSG : XIMMessageEntity<USER>> : XIMBaseEntity() {

    /**
     * 会话ID
     */
    var conversationId: String = ""
    /**
     * 会话名称
     */
    var title: String = ""
    /**
     * 会话头像
     */
    var icon: String? = null
    /**
     * 会话创建时间
     */
    var createdAt: Long = 0
    /**
     * 会话改变时间
     */
    var modifyTime: Long = 0
    /**
     * 会话成员
     */
    var memberIds: ArrayList<XIMUserIdEntity>? = null
    /**
     * 管理员ID (被授予相应权限的ID)
     */
    var adminIds: ArrayList<XIMUserIdEntity>? = null
    /**
     * 会话成员总数
     */
    var memberCount: Int = 0
    /**
     * 会话所有者
     */
    var owner: XIMUserIdEntity? = null
    /**
     * 草稿
     */
    var draft: String? = null
    /**
     * 最新消息
     */
    var lastMessage: MSG? = null
    /**
     * 会话置顶优先级
     */
    var topRank: Long = 0
    /**
     * 未读消息数
     */
    var unreadCount: Int = 0
    /**
     * 拓展字段
     */
    var extension: HashMap<String, String>? = null
    /**
     * A second string map, kept apart from extension; both stay null until assigned.
     */
    var userExtension: HashMap<String, String>? = null
    /**
     * 会话状态
     */
    var convStatus: XIMConvStatus = XIMConvStatus.CONV_STATUS_NORMAL

    override fun toString(): String {
        return "XIMConvEntity(conversationId='$conversationId', title='$title', icon=$icon" +
                ", createdAt=$createdAt, modifyTime=$modifyTime, memberIds=$memberIds" +
                ", adminIds=$adminIds, memberCount=$memberCount, owner=$owner, draft=$draft" +
                ", lastMessage=$lastMessage, topRank=$topRank, unreadCount=$unreadCount" +
                ", extension=$extension, userExtension=$userExtension)"
    }
}
