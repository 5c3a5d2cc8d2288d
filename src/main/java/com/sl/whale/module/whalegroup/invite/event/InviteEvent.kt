/*
 * Event carrying the group and invited user ids, both defaulting to empty strings.
 */
package com.sl.whale.module.whalegroup.invite.event

import com.selvanix.music.eventcenter.IEvent

class InviteEvent : IEvent {
    var groupId: String = ""
    var inviteUserId: String = ""
}
