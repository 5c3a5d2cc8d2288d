/*
 * Holds a voice chat message for the auto-play audio interface. It picks a play source, using an
 * existing local file first and otherwise an authorised URL built from mediaId, conversation id
 * and message id. It sends a session cookie header with the request and tracks separate playing
 * and played flags. Setting hasPlayed also rewrites msgReceiveStatus, so setHasPlayedAlready keeps
 * both values in step.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.voice

import com.alibaba.xlab.im.adapter.medialoader.WhaleGroupMediaPlayer
import com.alibaba.xlab.im.adapter.service.WhaleAuthService
import com.sl.whale.module.whalegroup.chat.component.viewholder.bean.AbsWhaleGroupChatBaseBean
import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.IWhaleGroupAutoPlayAudioBean
import java.io.File

abstract class WhaleGroupBaseVoiceCardBean : AbsWhaleGroupChatBaseBean<Any>(),
    IWhaleGroupAutoPlayAudioBean {

    var voiceLocalPath: String = ""
    var voiceDuration = 0L
    var loading: Boolean = false
        private set
    var mediaId: String? = null
    private var voicePlaying: Boolean = false
    private var played: Boolean = false

    var hasPlayed: Boolean
        get() = played
        set(hasPlayed) {
            // A played message gets status 0 and an unplayed one gets 1; for example,
            // setHasPlayedAlready(true) leaves msgReceiveStatus at 0 and hasPlayedAlready() true.
            msgReceiveStatus = if (hasPlayed) {
                0
            } else {
                1
            }
            played = hasPlayed
        }

    override val audioPlayHeader: Map<String, String>?
        get() = mapOf("Cookie" to "dd_sid=${WhaleAuthService.getCookie()}")

    /**
     * 播放Url
     * voiceLocalPath > mediaId
     */
    override val playUrl: String
        get() {
            // If the existence check throws, the bean treats it as having no local file and falls
            // back to the remote URL.
            val isVoiceLocalFileExist: Boolean = try {
                File(voiceLocalPath).exists()
            } catch (ignore: Exception) {
                false
            }
            return if (isVoiceLocalFileExist) {
                "file://$voiceLocalPath"
            } else {
                WhaleGroupMediaPlayer.transferMediaIdToAuthAudioUrl(mediaId.toString(), convId, messageId)
            }
        }

    override val convId: String
        get() = conversationId

    override val messageId: String
        get() = msgId

    /**
     * The message time in milliseconds serves as this card's unique key.
     */
    override val uniqueKey: Long
        get() = msgTimeMillis

    override fun isPlaying(): Boolean = voicePlaying

    override fun hasPlayedAlready(): Boolean = hasPlayed

    override fun setHasPlayedAlready(hasPlayed: Boolean) {
        this.hasPlayed = hasPlayed
    }

    override fun setPlaying(playStatus: Boolean) {
        this.voicePlaying = playStatus
    }

    override fun toString(): String {
        return "WhaleGroupBaseVoiceCardBean(voiceLocalPath='$voiceLocalPath', voiceDuration=$voiceDuration, isLoading=$loading, mediaId=$mediaId, isVoicePlaying=$voicePlaying, hasPlayed=$played)"
    }

}
