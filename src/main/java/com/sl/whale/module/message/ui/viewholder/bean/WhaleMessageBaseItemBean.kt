package com.sl.whale.module.message.ui.viewholder.bean

/**
 * One row of the private-message tab: a one-to-one topic or a group conversation. [id] is the
 * other user's id (topics) or the group id (groups); [dingTalkId] is the IM conversation id of a
 * group.
 */
open class WhaleMessageBaseItemBean {
    var id: String = ""
    var dingTalkId: String = ""
    var group: Boolean = false
    var title: String? = null
    var subtitle: String? = null
    var avatarUrl: String? = null
    var timeInMills: Long = 0
    var unreadMessageCount: Int = 0

    val isGroup: Boolean
        get() = group
}
