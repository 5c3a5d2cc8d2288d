/*
 * Wraps one AmMusePlayer behind IWhaleGroupMediaPlayer, forwarding listener registration and the
 * prepare, play, pause, stop and release calls to it. playAudioByUrl prepares a source and starts
 * it. prepareAndSeek only loads and positions a source, and play2 can start it afterwards. The
 * companion function turns a media id plus conversation and message ids into an authorized audio
 * URL through the engine's media service.
 */
package com.alibaba.xlab.im.adapter.medialoader

import android.text.TextUtils
import com.alibaba.android.ark.AIMMediaAuthInfo
import com.alibaba.android.ark.AIMMediaAuthScene
import com.alibaba.android.ark.AIMMsgMediaAuthInfo
import com.alibaba.xlab.im.adapter.EngineHolder
import com.alibaba.xlab.library.xim.XIMLogger
import com.sl.whale.component.usertrack.UserTrackLogger
import com.selvanix.music.ktx.core.unsafeLazy
import com.selvanix.music.util.ContextUtil
import com.gallavik.muse.library.mediaplayer.AmMusePlayer
import com.gallavik.muse.library.mediaplayer.AmMusePlayerEventListener

class WhaleGroupMediaPlayer : IWhaleGroupMediaPlayer {

    /**
     * Built on first use with the context from ContextUtil, then shared by every method here.
     */
    private val museAudioPlayer: AmMusePlayer by unsafeLazy {
        AmMusePlayer(ContextUtil.getContext())
    }

    override fun addListener(listener: AmMusePlayerEventListener) {
        museAudioPlayer.addEventListener(listener)
    }

    override fun removeListener(listener: AmMusePlayerEventListener) {
        museAudioPlayer.removeEventListener(listener)
    }

    /**
     * Loads the source without starting playback; the seek comes after prepare so the position
     * applies to the newly loaded source.
     */
    fun prepareAndSeek(audio: String, position: Long) {
        museAudioPlayer.prepare(audio)
        museAudioPlayer.seekTo(position)
    }

    override fun playAudioByUrl(audio: String, headers: Map<String, String>?) {
        // Null headers take the one-argument prepare; otherwise the headers go along with the URL
        // request.
        if (headers == null) {
            museAudioPlayer.prepare(audio)
        } else {
            museAudioPlayer.prepare(audio, headers)
        }
        museAudioPlayer.play(true)
    }

    override fun pauseAudio() {
        museAudioPlayer.pause()
    }

    override fun stop() {
        museAudioPlayer.stop(true)
    }

    override fun release() {
        museAudioPlayer.release()
    }

    override fun isPlaying(): Boolean {
       return museAudioPlayer.isPlaying
    }

    /**
     * Passes the flag straight to play without preparing, so it acts on whatever source was last
     * prepared.
     */
    fun play2(play: Boolean) {
        museAudioPlayer.play(play)
    }

    companion object {
        @JvmStatic
        fun transferMediaIdToAuthAudioUrl(mediaId: String, convId: String, msgId: String): String{
            val authInfo = AIMMediaAuthInfo()
            authInfo.scene = AIMMediaAuthScene.MAC_MSG
            authInfo.msgAuth = AIMMsgMediaAuthInfo(convId,msgId)
            // If there is no media service, or it yields null, the result falls back to an empty
            // string.
            val audioUrl = EngineHolder.getMediaService()?.TransferMediaIdToAuthUrl(mediaId, authInfo) ?: ""
            XIMLogger.debug("XIMWhaleDingMediaPlayer") { "transferMediaIdToAuthAudioUrl audioUrl = $audioUrl" }
            // The event is only tracked; the URL is returned either way.
            if(TextUtils.isEmpty(convId) || TextUtils.isEmpty(msgId)){//不期望返回的建group值为空或者msgid为空
                UserTrackLogger.trackEvent("WhaleGroup", "transferMediaIdToAuthAudioUrl,mediaId=$mediaId,convId=$convId,msgId=$msgId")
            }
            return audioUrl
        }
    }
}
