/*
 * Plays the audio of one chat message at a time and reports its state as events on playEvents.
 * Player callbacks turn prepare into a start event (state 1), and complete, pause or error into a
 * stop event (state 2). Each event carries the message id last passed to play and the player's
 * current URL. onCleared releases the player.
 */
package com.sl.whale.module.letter.chat.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.component.audioplayer.AudioPlayerFactory
import com.sl.whale.component.audioplayer.IAudioPlayer
import com.sl.whale.component.audioplayer.WhaleAudioPlayerListener
import com.sl.whale.module.letter.chat.event.WhaleChatBarragePlayEvent
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.ktx.core.createLazy
import com.selvanix.music.util.logtrack.LogTrack

/**
 * Chat list player.
 */
open class WhaleChatMediaControlViewModel : KtxContext() {

    val playEvents = MutableLiveData<WhaleChatBarragePlayEvent>()

    private var messageId: Long = 0L

    private val audioPlayer: IAudioPlayer by createLazy {
        AudioPlayerFactory.createPlayer()
    }

    private val playerListener = object : WhaleAudioPlayerListener {
        override fun onComplete() {
            postStopEvent()
        }

        override fun onPause() {
            postStopEvent()
        }

        override fun onPrepare() {
            postStartEvent()
        }

        override fun onError(code: Int) {

            LogTrack.logError("WhaleChatMediaControlViewModel onError:$code")
            postStopEvent()
        }
    }

    init {
        LogTrack.logInfo("WhaleChatMediaControlViewModel", "init")
        // Registering the listener here forces the lazy player to be created as soon as the view
        // model is built.
        audioPlayer.addListener(playerListener)
    }

    private fun postStartEvent() {
        playEvents.postValue(WhaleChatBarragePlayEvent(messageId, 1, audioPlayer.getCurrentPlayUrl()))
    }

    private fun postStopEvent() {
        playEvents.postValue(WhaleChatBarragePlayEvent(messageId, 2, audioPlayer.getCurrentPlayUrl()))
    }

    fun play(msgId: Long, audioUrl: String) {
        val currentMsgId = messageId
        // Posts a stop event for the previous message before switching, so its item can reset; the
        // URL is read before play(audioUrl) runs.
        playEvents.postValue(WhaleChatBarragePlayEvent(currentMsgId, 2, audioPlayer.getCurrentPlayUrl()))

        // The id is stored before the player starts, so a start event raised during play carries
        // the new message id.
        messageId = msgId
        audioPlayer.play(audioUrl)
    }

    fun pause() {
        audioPlayer.pause()
    }

    override fun onCleared() {
        super.onCleared()

        audioPlayer.release()
        LogTrack.logInfo("WhaleChatMediaControlViewModel", "onCleared")
    }
}
