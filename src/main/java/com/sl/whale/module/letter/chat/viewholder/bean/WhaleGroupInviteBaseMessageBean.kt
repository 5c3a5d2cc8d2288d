/*
 * Group invite message data: a group id plus card title, cover, subtitle and user cover, each
 * empty by default.
 */
package com.sl.whale.module.letter.chat.viewholder.bean

import com.sl.whale.module.letter.model.BaseMessageVO

open class WhaleGroupInviteBaseMessageBean : BaseMessageVO() {
    var groupId: String = ""
    var cardTitle: String = ""
    var cardCover: String = ""
    var cardSubTitle: String = ""
    var userCover: String = ""
}
