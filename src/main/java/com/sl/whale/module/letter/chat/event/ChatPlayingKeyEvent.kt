/*
 * Event that carries a voice card's unique key, which defaults to zero.
 */
package com.sl.whale.module.letter.chat.event

import com.selvanix.music.eventcenter.IEvent

class ChatPlayingKeyEvent: IEvent {
    /**
     * 语音卡片唯一key
     */
    var uniqueKey = 0L
}
