package com.sl.whale.module.profile.event

import com.selvanix.music.eventcenter.IEvent

/**
 * 可见范围修改event
 */
class VideoPublicEvent(val videoId:Long = 0,val isPublic:Boolean = false): IEvent{
}
