/*
 * Callback contract behind BarrageOperateViewModel: the view model sends praise, mute, pick and
 * remove actions here for the current barrage. isSupportSeparate decides whether SEPARATE can
 * appear at all. The pick and unpick methods take an optional result callback, which does nothing
 * by default.
 */
package com.sl.whale.module.feed.barrage.viewmodel

import com.sl.whale.module.feed.barrage.model.VoiceBarrage

interface IBarrageOperation {

    /**
     * 关注或取消关注弹幕用户
     */
    fun followBarrageUser(userId: Long, isFollow: Boolean)

    /**
     * 点赞弹幕
     */
    fun praiseBarrage(voiceBarrage: VoiceBarrage)

    /**
     * 取消点赞弹幕
     */
    fun unPraiseBarrage(voiceBarrage: VoiceBarrage)

    /**
     * 屏蔽弹幕
     */
    fun muteBarrage(voiceBarrage: VoiceBarrage)

    /**
     * 取消屏蔽弹幕
     */
    fun unMuteBarrage(barrageId: Long)

    /**
     * 标记pick
     */
    fun pickVoiceBarrage(voiceBarrage: VoiceBarrage, action: (Boolean) -> Unit = {})

    /**
     * 删除弹幕
     */
    fun removeBarrage(voiceBarrage: VoiceBarrage)

    /**
     * 取消pick
     */

    fun unPickVoiceBarrage(
        voiceBarrage: VoiceBarrage,
        action: (Boolean) -> Unit = {}
    )
    /**
     * 是否支持单条弹幕展示
     */
    fun isSupportSeparate():Boolean

    /**
     * 单条独占
     */
    fun soloBarrage(voiceBarrage: VoiceBarrage)

    /**
     * 取消单条独占
     */
    fun unSoloBarrage()
}
