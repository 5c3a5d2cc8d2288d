package com.sl.whale.module.profile.event

import com.selvanix.music.eventcenter.IEvent

/**
 * 置顶event
 */
class VideoTopEvent(val videoId:Long = 0,val isVideoTop:Int = 1): IEvent
