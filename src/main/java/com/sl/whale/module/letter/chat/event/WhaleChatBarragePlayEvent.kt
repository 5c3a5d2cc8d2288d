/*
 * Event that reports a play state for the card given by playingUniqueKey, with an optional audio
 * URL.
 */
package com.sl.whale.module.letter.chat.event

import com.selvanix.music.eventcenter.IEvent

class WhaleChatBarragePlayEvent(val playingUniqueKey: Long, val playState: Int, val audioUrl: String? = "") : IEvent {
    /**
     * 播放状态
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class PlayState {
        /**
         * These are the values for playState. The annotation has source retention, so no code can
         * read it at runtime.
         */
        companion object {
            //初始状态
            const val INIT = 0
            //播放状态
            const val PLAY = 1
            //暂停状态
            const val PAUSE = 2
        }
    }
}
