/*
 * Serializable holder for group and inviter fields. Every field is a string that starts empty.
 */
package com.sl.whale.module.whalegroup.invite.model

import java.io.Serializable

class WhaleGroupInviteModel : Serializable {
    var groupId = ""
    var groupName = ""
    var groupCover = ""
    var groupImage = ""
    var inviteUserName = ""
    var inviteUserId = ""
    var groupType = ""
}
