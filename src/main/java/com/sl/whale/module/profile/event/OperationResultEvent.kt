package com.sl.whale.module.profile.event

import com.selvanix.music.eventcenter.IEvent

/**
 * 用户操作结果
 */
class OperationResultEvent(val success: Boolean) : IEvent
