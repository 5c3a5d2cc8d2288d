/*
 * Event carrying a video id and a topic id, both defaulting to 0.
 */
package com.sl.whale.module.home.topic.event

import com.selvanix.music.eventcenter.IEvent

class TopicVideoEvent(val videoId: Long = 0L, val topicId: Long = 0L): IEvent
