/*
 * Event carrying which source a binding result concerns, whether isBind holds, and the optional
 * third-party user details.
 */
package com.sl.whale.module.bindphone.event

import com.sl.whale.module.bindphone.constants.WhaleBindFrom
import com.sl.whale.module.bindphone.model.WhaleThirdBindSuccessUserResp
import com.selvanix.music.eventcenter.IEvent

class BindResultEvent(
        val from: WhaleBindFrom,
        val isBind: Boolean,
        val bindUser: WhaleThirdBindSuccessUserResp?
) : IEvent
