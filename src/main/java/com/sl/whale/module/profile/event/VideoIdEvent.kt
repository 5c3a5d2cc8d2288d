/*
 * Event holding a single video id, zero unless the caller passes one.
 */
package com.sl.whale.module.profile.event

import com.selvanix.music.eventcenter.IEvent

class VideoIdEvent(val videoId:Long = 0): IEvent {
}
