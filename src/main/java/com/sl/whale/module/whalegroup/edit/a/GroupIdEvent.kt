package com.sl.whale.module.whalegroup.edit.a

import com.selvanix.music.eventcenter.IEvent

/**
 * 用于传递群id的事件
 */
class GroupIdEvent(var groupId: String = "") : IEvent
