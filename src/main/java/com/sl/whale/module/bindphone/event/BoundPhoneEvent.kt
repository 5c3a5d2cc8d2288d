package com.sl.whale.module.bindphone.event

import com.selvanix.music.eventcenter.IEvent

/** 携带手机号的事件
 */
class BoundPhoneEvent(val phone: String = "") : IEvent
