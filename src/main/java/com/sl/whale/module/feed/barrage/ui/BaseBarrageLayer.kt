/*
 * Keeps a layer's voice barrage skins in a copy-on-write list and applies each layer-wide action
 * to them one by one: click dispatch, touch hit tests, X/Y resets and move flags. Skins are found
 * by their barrage's commentId for removal and replacement. updateSkin adds or drops a skin based
 * on whether its barrage is shown. shouldDraw lets skins on path 5 keep drawing after the layer is
 * disabled. The four paints are public so renderers can share them.
 */
package com.sl.whale.module.feed.barrage.ui

import android.graphics.Paint
import android.graphics.Rect
import android.view.MotionEvent
import com.sl.whale.module.feed.barrage.model.VoiceBarrage
import java.util.concurrent.CopyOnWriteArrayList

abstract class BaseBarrageLayer : BarrageItemView {

    /**
     * Each forEach walks a snapshot of this list, so removing a skin inside a loop (as removeSkin
     * does) does not throw, and a pass already running does not see skins added during it.
     */
    var skins: CopyOnWriteArrayList<VoiceBarrageSkin> = CopyOnWriteArrayList()
        private set

    var enabled: Boolean = true

    private var bounds = Rect()

    val textPaint = Paint()

    val outlinePaint = Paint()

    /** Paint of the bitmaps a renderer draws (skins, avatars, marks). */
    val fillPaint = Paint()

    /** Paint of the small counts drawn over a skin (likes). */
    val strokePaint = Paint()

    /**
     * Offers the down/up pair to skins in list order and stops at the first one that consumes it,
     * so an earlier skin wins a tap where skins overlap.
     */
    fun dispatchClick(downEvent: MotionEvent, upEvent: MotionEvent): Boolean {
        skins.forEach {
            if (it.dispatchClickEvent( downEvent, upEvent)) return true
        }
        return false
    }

    fun resetSkinsX(time: Long) {
        skins.forEach {
            it.resetX(time)
        }
    }

    fun resetSkinsY(time: Long) {
        skins.forEach {
            it.resetY(time)
        }
    }

    fun hasSkinDownAt(event: MotionEvent): Boolean {
        skins.forEach {
            if (it.isDownInItem(event)) {
                return true
            }
        }
        return false
    }

    /**
     * Only the first skin whose barrage has the same commentId is removed; returns false when no
     * id matches, and skins without a barrage never match.
     */
    fun removeSkin(voiceBarrage: VoiceBarrage): Boolean {
        skins.forEach { voiceSkin ->
            if (voiceBarrage.commentId == voiceSkin.mVoiceBarrage?.commentId) {
                skins.remove(voiceSkin)
                return true
            }
        }
        return false
    }

    /**
     * Puts the new barrage object on the first matching skin and resets its Y with time 0; does
     * nothing when no commentId matches.
     */
    fun replaceBarrage(voiceBarrage: VoiceBarrage) {
        skins.forEachIndexed { index, voiceSkin ->
            if (voiceBarrage.commentId == voiceSkin.mVoiceBarrage?.commentId) {
                skins[index].mVoiceBarrage = voiceBarrage
                skins[index].resetY(0)
                return
            }
        }
    }

    fun clearSkins() {
        skins.clear()
    }

    fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        bounds.set(left, top, right, bottom)
    }

    fun getSkinCount(): Int {
        return skins.size
    }

    fun startMove() {
        skins.forEach {
            it.isMove = true
        }
    }

    fun stopMove() {
        skins.forEach {
            it.isMove = false
        }
    }

    /**
     * A skin not yet in the list is added only when its barrage is non-null and shown. A listed
     * skin is removed when its barrage is non-null and not shown; otherwise its pathIndex is
     * copied over. A listed skin with a null barrage stays.
     */
    open fun updateSkin(skinToUpdate: VoiceBarrageSkin) {
        val index = skins.indexOf(skinToUpdate)
        if (index != -1) {
            val voice=skinToUpdate.mVoiceBarrage
            if (voice != null && !voice.isShown) {
                skins.remove(skinToUpdate)
            } else {
                skinToUpdate.mVoiceBarrage?.barrageInfo?.let {
                    val pathIndex = it.pathIndex
                    skins[index].mVoiceBarrage?.barrageInfo?.pathIndex = pathIndex
                }
            }
        } else {
            val voice=skinToUpdate.mVoiceBarrage
            if (voice != null && voice.isShown) {
                skins.add(skinToUpdate)
            }
        }

    }

    /**
     * 判断是否需要绘制
     * 对第5条轨道消息的特殊处理，即关闭自身后，第5条轨道上已有的皮肤依然显示
     */
    open fun shouldDraw(): Boolean {
        // For example, with enabled false and one skin on path 5 this is true; an empty list is
        // always false.
        return skins.size > 0 && (enabled || hasPathFiveSkin())
    }

    /**
     * 只保留第5条轨道上的皮肤
     */
    fun keepPathFiveSkins() {
        // Builds the kept list before clearing, so the clear cannot drop the path-5 skins.
        val pathFiveSkins = skins.filter { skin -> skin.mVoiceBarrage?.barrageInfo?.pathIndex == 5 }
        skins.clear()
        skins.addAll(pathFiveSkins)
    }

    protected fun hasPathFiveSkin(): Boolean {
        // True as soon as one skin's barrage reports path 5; skins with no barrage never match.
        return skins.firstOrNull { skin -> skin?.mVoiceBarrage?.pathIndex == 5 } != null
    }

    companion object

}
