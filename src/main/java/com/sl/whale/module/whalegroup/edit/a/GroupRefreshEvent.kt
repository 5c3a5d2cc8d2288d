package com.sl.whale.module.whalegroup.edit.a

import com.selvanix.music.eventcenter.IEvent

/**
 * 通知刷新群信息的event,携带需要刷新的群id
 */
class GroupRefreshEvent(val groupId: String) : IEvent
