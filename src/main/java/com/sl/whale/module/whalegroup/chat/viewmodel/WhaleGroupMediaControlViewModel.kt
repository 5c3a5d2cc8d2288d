/*
 * Plays chat-card audio through one MultipleMediaPlayer shared by every instance of this view
 * model, and reports play state to the UI as WhaleChatBarragePlayEvent values keyed by the card's
 * uniqueKey. play records the card and its key, then starts the shared player. The player's
 * listener turns its playing, stop, complete, error and focus-loss callbacks into events on
 * playEventData: the second argument is 1 from onPlaying and 2 from stop, error and completion. On
 * completion the finished auto-play bean is also posted to audioData. Each instance attaches its
 * listener in init and detaches it in onCleared.
 */
package com.sl.whale.module.whalegroup.chat.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.media.AudioManager
import com.alibaba.xlab.im.adapter.medialoader.AudioItem
import com.alibaba.xlab.im.adapter.medialoader.MultipleMediaPlayer
import com.alibaba.xlab.im.adapter.medialoader.MultiplePlayerListener
import com.sl.whale.R
import com.sl.whale.component.usertrack.UserTrackLogger
import com.sl.whale.module.letter.chat.event.WhaleChatBarragePlayEvent
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.ChatCardPlayableInterface
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.IWhaleGroupAutoPlayAudioBean
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.ktx.core.createLazy
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import com.gallavik.muse.library.mediaplayer.AmMuseError

class WhaleGroupMediaControlViewModel : KtxContext() {

    private val tag = "WhaleGroupMediaControlViewModel"

    companion object {
        /**
         * Lives in the companion object, so all instances drive the same player; it is built on
         * first access.
         */
        private val dingMediaPlayer by createLazy { MultipleMediaPlayer(2) }
    }

    /**
     * Null when the current card is not an IWhaleGroupAutoPlayAudioBean; posted to audioData when
     * playback completes.
     */
    private var currentAudio: IWhaleGroupAutoPlayAudioBean? = null

    /**
     * 0 means no card is current; stop resets it, and every event carries whatever value it holds
     * at that moment.
     */
    private var currentKey: Long = 0

    val playEventData = MutableLiveData<WhaleChatBarragePlayEvent>()

    val audioData = MutableLiveData<IWhaleGroupAutoPlayAudioBean>()

    fun togglePlayback(cardAudio: ChatCardPlayableInterface) {
        if (cardAudio.isPlaying()) {
            stop()
        } else {
            play(cardAudio)
        }
    }

    fun play(cardAudio: ChatCardPlayableInterface) {
        // The stop event goes out with the previous key before currentKey is replaced, so the old
        // card is told it stopped; e.g. key 5 playing, play(card 9) posts (5, 2) and then sets 9.
        currentAudio = if (cardAudio is IWhaleGroupAutoPlayAudioBean) cardAudio else null
        playEventData.postValue(WhaleChatBarragePlayEvent(currentKey, 2))
        currentKey = cardAudio.uniqueKey

        val assistPlayInfo = cardAudio.assistPlayInfo
        // Without assist info the single URL plays with its header; otherwise the card URL (start
        // 0L) and the assist item are queued as a list, and no header is passed.
        if (assistPlayInfo == null) {
            dingMediaPlayer.playAudioByUrl(cardAudio.playUrl, cardAudio.audioPlayHeader)
        } else {
            dingMediaPlayer.playAudioList(arrayListOf(AudioItem(cardAudio.playUrl, 0L), assistPlayInfo))
        }
    }

    /**
     * Stops only when the given card is the current one, so another card's playback is left alone.
     */
    fun stopIfPlaying(cardAudio: ChatCardPlayableInterface) {
        if (currentKey == cardAudio.uniqueKey) {
            stop()
        }
    }

    private val playerListener: MultiplePlayerListener = object : MultiplePlayerListener {
        override fun onAudioFocusChange(focusChange: Int) {
            LogTrack.log(tag, "onAudioFocusChange focusChange=$focusChange")
            // Permanent and transient focus loss both stop playback; other focus changes are only
            // logged.
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS -> stop()
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> stop()
            }
        }

        override fun onError(error: AmMuseError) {
            LogTrack.log(tag, "onError error=$error")
            // The stop event uses the current key, but currentKey and currentAudio are not cleared
            // here.
            emitStopEvent()
            ToastUtil.showToast(R.string.whale_group_audio_play_error)
            UserTrackLogger.log(
                    "WhaleGroup", "audioplayerror,type=${error.type},msg=${error.message}")
        }

        override fun onStop() {
            emitStopEvent()
        }

        override fun onComplete() {
            emitCompleteEvent()
        }

        override fun onPlaying() {
            emitPlayingEvent()
        }
    }

    init {
        dingMediaPlayer.setListener(playerListener)
    }

    /**
     * Key and audio are cleared before pausing, so any event emitted after this carries key 0.
     */
    fun stop() {
        currentKey = 0L
        currentAudio = null
        dingMediaPlayer.pauseAudio()
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the shared player and removes only this instance's listener.
        dingMediaPlayer.stop()
        dingMediaPlayer.clearListener(playerListener)
    }

    private fun emitPlayingEvent() {
        playEventData.postValue(WhaleChatBarragePlayEvent(currentKey, 1))
    }

    private fun emitStopEvent() {
        playEventData.postValue(WhaleChatBarragePlayEvent(currentKey, 2))
    }

    private fun emitCompleteEvent() {
        // Posts the stop event first, then hands the finished auto-play bean (possibly null) to
        // audioData.
        emitStopEvent()
        audioData.postValue(currentAudio)
    }
}
