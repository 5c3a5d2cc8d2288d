/*
 * Lists the operations a barrage container offers: pausing and resuming drawing, adding, updating
 * and removing voice, text and pre-voice skins, showing and hiding, resizing, resetting and
 * releasing.
 */
package com.sl.whale.module.feed.barrage.ui

import com.sl.whale.module.feed.barrage.model.TextBarrage
import com.sl.whale.module.feed.barrage.model.VoiceBarrage

interface IVoiceBarrageGroup {
    /**
     *
     * 暂停动画绘制
     */
    fun pause()

    /**
     *
     * 恢复动画
     */
    fun resume()

    /**
     * The owning view calls this when playback ends or seeks, and on reset.
     */
    fun clearVoiceBarrage()

    fun clearTextBarrage()
    /**
     * 去掉Skin
     */
    fun removeVoiceBarrage(voiceBarrage: VoiceBarrage)

    fun removeVoiceBarrageWithoutPreview()

    /**
     * 更新Skin
     */
    fun changeVoiceBarrage(voiceBarrage: VoiceBarrage)

    fun addVoiceBarrageSkin(skinVoice: VoiceBarrageSkin)

    fun addTextBarrageSkin(skinText: TextBarrageSkin)

    fun removeTextBarrage(voiceBarrage: TextBarrage)

    fun addVoicePreBarrageSkin(preVoiceBarrageSkin: PreVoiceBarrageSkin)

    fun removePreVoiceBarrage()

    /**
     * Called on seek, where text barrages are cleared only if all have finished.
     */
    fun removeAllTextBarrageIfAllFinish()

    fun itemCount(): Int

    /**
     * The owning view calls this with false when barrages are turned off.
     */
    fun updateBarrageStatus(isOpen: Boolean)

    /**
     * 根据当前进度重置动画
     */
    fun resetOffsetByCurrentTime(currentTime: Long)

    /**
     * Called when playback ends; reset instead removes the pre-voice barrage.
     */
    fun resetPreVoiceBarrage()

    fun resize(left: Int, top: Int, right: Int, bottom: Int)

    fun removeAllTextBarrage()

    fun showTextBarrage()

    fun showBarrageView()

    fun hideBarrageView()

    fun hideTextBarrage()

    fun reset()

    fun release()

}
