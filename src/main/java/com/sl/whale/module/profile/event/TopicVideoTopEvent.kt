/*
 * Event pairing a video id (default 0) with a boolean that defaults to true.
 */
package com.sl.whale.module.profile.event

import com.selvanix.music.eventcenter.IEvent

class TopicVideoTopEvent(val videoId:Long = 0,val isVideoTopOfTopic:Boolean = true): IEvent
