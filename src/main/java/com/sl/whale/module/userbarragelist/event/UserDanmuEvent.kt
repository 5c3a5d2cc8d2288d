/*
 * Event carrying an optional UserDanmuVO, which is null when none is passed.
 */
package com.sl.whale.module.userbarragelist.event

import com.sl.whale.module.userbarragelist.model.UserDanmuVO
import com.selvanix.music.eventcenter.IEvent

class UserDanmuEvent(val danmu: UserDanmuVO? = null) : IEvent
