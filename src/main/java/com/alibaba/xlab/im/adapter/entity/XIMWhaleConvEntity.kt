/*
 * Conversation entity adding mute state, a group id and the owner's avatar URL, defaulting to
 * false or empty.
 */
package com.alibaba.xlab.im.adapter.entity

import com.alibaba.xlab.library.xim.entity.XIMConvEntity

class XIMWhaleConvEntity : XIMConvEntity<XIMWhaleUserEntity, XIMWhaleMessageEntity>() {
    var mute: Boolean = false
    var groupId: String = ""
    var groupOwnerAvatarUrl: String = ""
}
