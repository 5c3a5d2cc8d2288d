/*
 * Shared base for dream-board processors: it keeps the board size, the colors used for drawing and
 * recorded animation, and an action-data model that subclasses fill with touch points normalized
 * to the board. Subclasses turn touches or notes into draw models through the two producer
 * methods. They reach the current chord through touchListener, so with no listener the chord is
 * null.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.processor

import android.graphics.PointF
import android.view.MotionEvent
import com.sl.whale.audioengine.recording.jingband.model.Chord
import com.sl.whale.module.produce.jingband.ui.dreamboard.IOnBoardTouchListener
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardColorModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardDrawModel

abstract class AbstractBoardProcessor : IBoardProcessor {
    /**
     * Filled by appendPoints; ChordBoardProcessor calls that only while outputEnabled is true.
     */
    val actionData = DreamBoardActionDataModel()
    protected val colorModel = DreamBoardColorModel()
    var touchListener: IOnBoardTouchListener? = null
    var outputEnabled = false

    // —— 统计宽高，避免 Float / 0 → Infinity —— //
    protected var width: Int = 1; private set
    protected var height: Int = 1; private set

    /* -------------------------------- 公共工具 -------------------------------- */
    protected fun getCurrentChord(): Chord? = touchListener?.getCurrentChord()

    /**
     * Applies one color to both sides, for drawn models and for the recorded animation alike.
     */
    fun setColors(colorStr: String) {
        colorModel.leftColor = colorStr
        colorModel.rightColor = colorStr
        actionData.animationLeftColor = colorStr
        actionData.animationRightColor = colorStr
    }

    /** 设置盘面尺寸；负值或 0 统一 clamp 为 1 */
    fun setSize(width: Int, height: Int) {
        this.width = if (width > 0) width else 1
        this.height = if (height > 0) height else 1
    }

    /** 把触点列表追加到动作数据 */
    protected fun appendPoints(pts: ArrayList<PointF>?, time: Int) {
        pts?.forEach {
            // Stores positions as fractions of the board, e.g. x 300 on a 1200-wide board becomes
            // 0.25; a null list adds nothing.
            val xPer = it.x / width
            val yPer = it.y / height
            actionData.addActionData(DreamBoardDataModel.create(xPer, yPer, time))
        }
    }

    /** 根据音符生成虚拟触点（默认空实现） */
    open fun productNoteDrawData(notes: IntArray): MutableList<DreamBoardDrawModel>? = null

    /** 触摸绘制并回调音符（由子类实现）*/
    abstract fun productTouchDrawData(event: MotionEvent): MutableList<DreamBoardDrawModel>?

    abstract fun resetState()
}
