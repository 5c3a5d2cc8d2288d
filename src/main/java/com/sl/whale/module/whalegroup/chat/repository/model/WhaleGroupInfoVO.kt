/*
 * Holds a group's details, read by fastjson with each property bound to the JSON key in its
 * JSONField. Plain strings default to empty, the counts and modes to 0, and isJoin to false. The
 * owner, tags and superGroupUrl stay null when absent, so only those need null checks. The class
 * is Serializable, so serializing an instance whose owner or tags are set also needs
 * WhaleGroupUserVO and WhaleGroupTagVO to be Serializable.
 */
package com.sl.whale.module.whalegroup.chat.repository.model

import com.alibaba.fastjson.annotation.JSONField
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupTagVO
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupUserVO

import java.io.Serializable
import java.util.ArrayList

/**
 * The JSON key cid is read into dingdingCid, so the annotation, not the property name, must match
 * the server field. memberCount is a Long, not an Int.
 */
class WhaleGroupInfoVO : Serializable {
    /**
     * 群聊对应的cid
     */
    @JSONField(name = "cid")
    var dingdingCid: String = ""

    /**
     * 群聊ID
     */
    @JSONField(name = "groupId")
    var groupId: String = ""

    /**
     * 群聊名称
     */
    @JSONField(name = "groupName")
    var groupName: String = ""

    /**
     * 群聊封面
     */
    @JSONField(name = "groupCover")
    var groupCover: String = ""

    /**
     * 群聊形象
     */
    @JSONField(name = "groupImage")
    var groupImage: String = ""

    /**
     * 群主ID
     */
    @JSONField(name = "groupOwnerId")
    var groupOwnerId: String = ""

    /**
     * 群类型
     */
    @JSONField(name = "groupType")
    var groupType: String = ""

    /**
     * 群聊描述
     */
    @JSONField(name = "groupDesc")
    var groupDesc: String = ""

    /**
     * 群聊状态
     */
    @JSONField(name = "groupStatus")
    var groupStatus: String = ""

    /**
     * 加入类型
     */
    @JSONField(name = "joinType")
    var joinType: Int = 0

    /**
     * 是否已经加群
     */
    @JSONField(name = "isJoin")
    var isJoin: Boolean = false

    /**
     * 公告
     */
    @JSONField(name = "groupNotice")
    var groupNotice: String = ""

    /**
     * 群聊人数
     */
    @JSONField(name = "memberCount")
    var memberCount: Long = 0

    /**
     * 群主信息
     */
    @JSONField(name = "groupOwnerUserVO")
    var groupOwnerUserVO: WhaleGroupUserVO? = null

    /**
     * 群标签
     */
    @JSONField(name = "groupTags")
    var groupTags: ArrayList<WhaleGroupTagVO>? = null

    /**
     * 匹配模式
     */
    @JSONField(name = "matchMode")
    var matchMode: Int = 0

    /**
     * 超级群跳转链接
     */
    @JSONField(name = "superGroupUrl")
    var superGroupUrl: String? = null

    /**
     * Lists fields in declaration order up to groupOwnerUserVO. String values are quoted, and a
     * null owner prints as null.
     */
    override fun toString(): String {
        return "WhaleGroupInfoVO(dingdingCid='$dingdingCid', groupId='$groupId', groupName='$groupName', groupCover='$groupCover', groupImage='$groupImage', groupOwnerId='$groupOwnerId', groupType='$groupType', groupDesc='$groupDesc', groupStatus='$groupStatus', joinType=$joinType, isJoin=$isJoin, groupNotice='$groupNotice', memberCount=$memberCount, groupOwnerUserVO=$groupOwnerUserVO)"
    }
}
