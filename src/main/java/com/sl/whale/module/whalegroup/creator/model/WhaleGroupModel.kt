/*
 * Serializable data class for one group entry, bound through LegoBean to WhaleGroupListViewHolder,
 * so its fields double as list display data. The mutable flags (membership, settings entrance,
 * applying) and the owner user can change after construction, while the rest are fixed. The
 * helpers turn raw fields into display text, the join policy, a chat link built from groupId, and
 * an ownership check against the signed-in user.
 */
package com.sl.whale.module.whalegroup.creator.model

import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.whalegroup.creator.ui.WhaleGroupListViewHolder
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupUserVO
import com.selvanix.music.navigator.url.NavUrlBuilder
import com.selvanix.music.uikit.LegoBean

import java.io.Serializable

@LegoBean(vhClass = WhaleGroupListViewHolder::class)
data class WhaleGroupModel(
    val cid: String,
    val gmtCreate: String,
    val gmtModified: String,
    val groupCover: String,
    val groupDesc: String,
    val groupId: String,
    val groupImage: String,
    val groupName: String,
    val groupNotice: String,
    val groupOwnerId: String,
    val groupStatus: String,
    val groupType: Int,
    val groupUrl: String,
    val joinType: Int,// 1：自由加入
    val matchMode: String,
    val memberCount: String,//成员数量
    val activeScore: Float,
    var isJoin: Boolean,
    var showSettingEntrance: Boolean = true,
    var groupOwnerUserVO: WhaleGroupUserVO? = null,
    var isApplying:Boolean = false
) : Serializable {

    fun getMember(): String {
        // memberCount is already a String, so "12" becomes "12人" with no number formatting.
        return "${memberCount}人"
    }

    fun isFreeJoin(): Boolean {
        // Only joinType 1 counts as free joining. Every other value returns false.
        return joinType == 1
    }

    fun getLinkUrl(): String {
        // The link carries groupId as its only query parameter.
        val builder = NavUrlBuilder("expectopatronum://whale_group_chat")
        builder.addParameter("groupId", groupId)
        return builder.build()
    }

    /**
     *  是否为群主
     */
    fun isGroupOwner(): Boolean {
        // This is true only when the owner id exactly equals the current user id from UserManager.
        return groupOwnerId == UserManager.getInstance().userId
    }

}
