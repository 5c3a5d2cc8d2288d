package com.sl.whale.module.message.ui.viewholder.bean

/**
 * A group conversation. Two beans are equal when both are groups with the same IM conversation id,
 * so a bean rebuilt from a changed conversation finds the row it replaces.
 * [showAsRedPoint] shows a plain dot instead of the unread number (muted groups).
 */
class WhaleGroupConversationItemBean : WhaleMessageBaseItemBean() {
    var showAsRedPoint: Boolean = false
    var groupOwnerAvatarUrl: String = ""

    /** Takes every field of [other]. */
    fun copy(other: WhaleGroupConversationItemBean) {
        id = other.id
        dingTalkId = other.dingTalkId
        group = other.group
        title = other.title
        subtitle = other.subtitle
        avatarUrl = other.avatarUrl
        timeInMills = other.timeInMills
        unreadMessageCount = other.unreadMessageCount
        showAsRedPoint = other.showAsRedPoint
        groupOwnerAvatarUrl = other.groupOwnerAvatarUrl
    }

    override fun equals(other: Any?): Boolean =
        other is WhaleGroupConversationItemBean && other.group == group && other.dingTalkId == dingTalkId

    override fun hashCode(): Int = dingTalkId.hashCode() * 31 + group.hashCode()
}
