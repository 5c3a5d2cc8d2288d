/*
 * IEvent payload with mutable fields; every field defaults to an empty string except level, which
 * starts at WhaleGroupLevel.NORMAL.
 */
package com.sl.whale.module.whalegroup.chat.event

import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.selvanix.music.eventcenter.IEvent

/**
 *  鲸悦群等级变化的通知
 */
class GroupLevelEvent : IEvent {
    var groupName = ""
    var level: WhaleGroupLevel = WhaleGroupLevel.NORMAL
    var groupId: String = ""

    /** The member whose level changed. */
    var userId: String = ""
}
