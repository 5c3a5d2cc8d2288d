/*
 * Mirrors the barrage list and state from the data source onto the feed player's audio clips.
 * onVoiceBarrageChange diffs the incoming list against playBarrages, keyed by commentId. Clips no
 * longer listed are stopped. New valid ones are started in a way chosen by fromType. Known ones
 * are re-muted or restarted when their mute or seek flag changes. onBarrageStatusChange keeps the
 * last enable, mute, view and play states and mutes or unmutes tracked clips when they change. The
 * stored states also gate unmuting in the list diff.
 */
package com.sl.whale.module.feed.barrage.player

import com.sl.whale.module.feed.barrage.model.BarrageState
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import com.sl.whale.module.feed.barrage.viewmodel.BarrageDataSource
import com.sl.whale.module.feed.list.player.FeedPlayerController
import java.util.concurrent.ConcurrentHashMap

/**
 * With a null player every call does nothing, but playBarrages is still updated.
 */
class BarragePlayer(private val player: FeedPlayerController?) : BarrageDataSource.Observer {
    private val TAG = "BarragePlayer"

    /**
     * Values are the clone() results stored when a clip started; later mute and seek comparisons
     * use them.
     */
    private val playBarrages = ConcurrentHashMap<Long, VoiceBarrage>()

    private var enableStatus: BarrageState.EnableStatus = BarrageState.EnableStatus.NONE
    private var muteStatus: BarrageState.MuteStatus = BarrageState.MuteStatus.NONE
    private var viewStatus = BarrageState.ViewStatus.NONE
    private var barragePlayStatus: BarrageState.BarragePlayStatus = BarrageState.BarragePlayStatus.NONE
    /**
     * Map size at the last processed status change; a different size lets the next status change
     * through even when all states match.
     */
    private var lastBarrageCount = 0

    override fun onMoveTrack(voiceBarrage: VoiceBarrage) {
        player?.moveAudioTrack2(voiceBarrage.offsetTime, voiceBarrage.commentId.toInt())
    }

    override fun onBarrageStatusChange(barrageState: BarrageState) {
        // Returns early only when the map size and all four states equal the last seen values.
        if (playBarrages.size == lastBarrageCount
                && enableStatus == barrageState.enableStatus
                && barragePlayStatus == barrageState.barragePlayStatus
                && muteStatus == barrageState.muteStatus
                && viewStatus == barrageState.viewStatus) {//状态没有改变
            return
        }
        // barragePlayStatus is not stored here, because the block below needs its old value to
        // detect a play-status change.
        lastBarrageCount = playBarrages.size
        enableStatus = barrageState.enableStatus
        viewStatus = barrageState.viewStatus
        muteStatus = barrageState.muteStatus

        // Restores each clip's own mute flag, so clips muted one by one stay muted.
        if (barrageState.muteStatus == BarrageState.MuteStatus.UNMUTE) { //如果是全体取消静音 检查弹幕静音状态
            applyMuteState()
        }
        // Runs after the unmute pass, so an invalid state overrides it; clips with pathIndex 5
        // keep their current mute.
        if (!barrageState.isStatusValid()) { //如果弹幕无效
            playBarrages.values.forEach {
                if (it.pathIndex != 5) {
                    player?.muteAudioClip2(it.commentId.toInt())
                }
            }
        }

        if (barragePlayStatus != barrageState.barragePlayStatus) { // 如果 barrage 播放状态变化
            when (barrageState.barragePlayStatus) {

                // Only STOP acts; any other new play status is just recorded and unmutes nothing.
                BarrageState.BarragePlayStatus.STOP -> { //如果弹幕停止播放
                    playBarrages.values.forEach {
                        player?.muteAudioClip2(it.commentId.toInt())
                    }
                }
                else -> {}
            }
            this.barragePlayStatus = barrageState.barragePlayStatus
        }
    }

    private fun applyMuteState() {
        playBarrages.values.forEach {
            if (!it.isMute) { //如果弹幕没有静音
                player?.unMuteAudioClip2(it.commentId.toInt())
            } else {
                player?.muteAudioClip2(it.commentId.toInt())
            }
        }
    }

    override fun onVoiceBarrageChange(voiceBarrages: List<VoiceBarrage>) {
        // 获取当前的弹幕与需要移除的弹幕, 并从当前的弹幕中将他们移除
        val removeBarrageList = mutableListOf<VoiceBarrage>().apply {
            addAll(playBarrages.values)
            removeAll(voiceBarrages)
        }

        removeBarrageList.forEach {
            player?.stopAudioClip(it.commentId.toInt())
            playBarrages.remove(it.commentId)
        }

        voiceBarrages.forEach { barrage ->
            if (!barrage.isValid) return@forEach

            if (!playBarrages.containsKey(barrage.commentId)) {
                when (barrage.fromType) {

                    // Only LOCAL clips start with getStartTime(true), offsetTime and the vocal
                    // gain.
                    VoiceBarrage.FromType.LOCAL -> player?.startAudioClip(barrage.playPath, barrage.commentId.toInt(), barrage.getStartTime(true), barrage.offsetTime, barrage.duration, barrage.getVocalGain(), false)
                    VoiceBarrage.FromType.BARRAGE -> {
                        if (barrage.isPlaySeekFlag) { //如果弹幕有seek
                            player?.startAudioClipAt(barrage.playPath, barrage.commentId.toInt(), barrage.getStartTime(), barrage.duration, false, barrage.isSelf)
                        } else {
                            // The clip is added at its start time; under STOP it is muted at once,
                            // matching the clips muted when STOP arrived.
                            player?.addAudioClip2(barrage.playPath, barrage.commentId.toInt(), barrage.getStartTime(), barrage.duration, 1f, barrage.isSelf)
                            if (barragePlayStatus == BarrageState.BarragePlayStatus.STOP) {//如果弹幕停止播放 静音弹幕
                                player?.muteAudioClip2(barrage.commentId.toInt())
                            }
                        }

                    }
                    // These types resume paused main playback first and then start the clip.
                    VoiceBarrage.FromType.SHAKE_BARRAGE, VoiceBarrage.FromType.COMMENT -> {
                        if (player?.isPlaying2() == false) {
                            player.doResume()
                        }
                        player?.startAudioClipAt(barrage.playPath, barrage.commentId.toInt(), barrage.getStartTime(), barrage.duration, false, barrage.isSelf)
                    }
                    else -> {}
                }
                // Every valid new barrage is recorded, even a type that started nothing, so it is
                // not started again on later calls.
                playBarrages[barrage.commentId] = barrage.clone()
            } else {
                val vb = playBarrages[barrage.commentId]
                // vb is null only if the entry was removed between containsKey and get; the
                // null-safe calls then skip the flag update.
                if (vb == null || vb.isMute != barrage.isMute) {
                    vb?.isMute = barrage.isMute
                    if (vb?.isMute == true) {
                        player?.muteAudioClip2(barrage.commentId.toInt())
                    } else {
                        // Unmuting also needs all three stored states open; otherwise the clip
                        // stays muted until an UNMUTE status runs applyMuteState.
                        if (muteStatus == BarrageState.MuteStatus.UNMUTE
                                && enableStatus == BarrageState.EnableStatus.OPEN
                                && viewStatus == BarrageState.ViewStatus.OPEN) {
                            player?.unMuteAudioClip2(barrage.commentId.toInt())
                        }
                    }
                }
                // A changed seek flag restarts the clip from its start time, resuming main
                // playback if paused, and then reapplies the stored mute flag.
                if (vb == null || vb.isPlaySeekFlag != barrage.isPlaySeekFlag) { //同一条弹幕 seek状态不同
                    vb?.isPlaySeekFlag = barrage.isPlaySeekFlag
                    if (player?.isPlaying2() == false) {
                        player.doResume()
                    }
                    if (barrage.fromType == VoiceBarrage.FromType.LOCAL) {
                        player?.startAudioClip(barrage.playPath, barrage.commentId.toInt(), barrage.getStartTime(true), barrage.offsetTime, barrage.duration, barrage.getVocalGain(), false)
                    } else {
                        player?.startAudioClipAt(barrage.playPath, barrage.commentId.toInt(), barrage.getStartTime(), barrage.duration, false, barrage.isSelf)
                    }
                    if (vb != null && vb.isMute) {
                        player?.muteAudioClip2(barrage.commentId.toInt())
                    }
                }
            }
        }
    }

    /**
     * Forgets tracked clips without stopping them on the player; the next list update treats every
     * barrage as new.
     */
    fun clear() {
        playBarrages.clear()
    }

}
