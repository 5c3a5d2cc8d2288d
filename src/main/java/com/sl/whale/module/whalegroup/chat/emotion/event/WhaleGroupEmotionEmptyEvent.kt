/*
 * An IEvent with no payload, so its type alone is the message.
 */
package com.sl.whale.module.whalegroup.chat.emotion.event

import com.selvanix.music.eventcenter.IEvent

class WhaleGroupEmotionEmptyEvent : IEvent
