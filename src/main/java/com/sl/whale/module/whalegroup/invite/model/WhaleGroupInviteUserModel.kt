/*
 * Row model for the invite list. LegoBean binds it to WhaleGroupInviteViewHoder, which renders
 * these fields.
 */
package com.sl.whale.module.whalegroup.invite.model

import com.sl.whale.module.whalegroup.invite.ui.viewholder.WhaleGroupInviteViewHoder
import com.selvanix.music.uikit.LegoBean

@LegoBean(vhClass = WhaleGroupInviteViewHoder::class)
class WhaleGroupInviteUserModel {

    var userId: String = ""

    var nickName: String = ""

    var avatarUrl: String = ""

    var isOnline: Boolean = false

    var showOnline: Boolean = false

    var inviteStatus: Int = -1

    var memberStatus = 0

    /**
     * Stays null unless a caller sets it. When set, it receives this model.
     */
    var onInviteClick: Function1<WhaleGroupInviteUserModel, Unit>? = null

    constructor()

}
