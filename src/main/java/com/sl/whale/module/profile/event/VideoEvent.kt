/*
 * Event holding one video id, which defaults to 0 when omitted.
 */
package com.sl.whale.module.profile.event

import com.selvanix.music.eventcenter.IEvent

class VideoEvent(val videoId:Long = 0): IEvent{
}
