package com.sl.whale.module.message.model

import com.sl.whale.module.message.ui.NotificationViewHolder
import com.selvanix.music.uikit.LegoBean

/**
 * A row of the notifications tab. [createTime] carries the message id (the drift-bottle request
 * takes it), [link] the text shown under the title, [content] the page a tap opens, and
 * [expireTime] the id of the work when the notification is about one.
 */
@LegoBean(vhClass = NotificationViewHolder::class)
class NotificationVO : BaseMessageVO() {
    var avatarUrl: String = ""
    var titleText: String = ""
    var timeText: String = ""
    var userId: Long = -1L

    var link: String? = null
    var summary: String? = null
    var thumbnail: String? = null
    var content: String? = null
    var topic: MessageTopicPO? = null
    var createTime: Long = 0
    var expireTime: Long? = null

    /** Set false once the row was opened, so it is drawn again as read. */
    var read: Boolean = true

    fun getAvatar(): String = avatarUrl

    fun getTitle(): String = titleText

    fun getExtraText(): String = timeText

    /** The user the notification comes from (the avatar opens this user's page). */
    fun getMessageType(): Long = userId
}
