/*
 * Holds the sender shown on a chat message: id, nickname, avatar, and gender from the annotation
 * constants. Fields default to empty strings, gender `NONE` (0) and level `NORMAL`.
 */
package com.sl.whale.module.whalegroup.chat.component.viewholder.bean

import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class WhaleGroupChatBaseUserBean {
    var userId = ""
    var nickname = ""
    var avatarUrl = ""
    @WhaleGroupChatUserGender
    var gender = 0
    var level = WhaleGroupLevel.NORMAL

    @Retention(AnnotationRetention.SOURCE)
    annotation class WhaleGroupChatUserGender {
        companion object {
            const val NONE = 0
            const val MALE = 1
            const val FEMALE = 2
        }
    }
}
