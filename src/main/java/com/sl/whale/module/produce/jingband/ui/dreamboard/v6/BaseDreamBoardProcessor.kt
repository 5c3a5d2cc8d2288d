/*
 * Shared state for board touch processors: the cell's position and size, two colors selected by
 * the action index, and a map of recorded action points for each index. Subclasses turn input into
 * draw models and call addActionPoints while animating. setAnimating rebuilds the map from the
 * current colors, so setColors must come before it for the entries to get the right colors.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.v6

import android.graphics.PointF
import android.view.MotionEvent
import com.sl.whale.audioengine.recording.jingband.model.Chord
import com.sl.whale.module.produce.jingband.ui.dreamboard.IOnBoardTouchListener
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardColorModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardDrawModel

abstract class BaseDreamBoardProcessor {
    private var animating: Boolean = false

    var touchListener: IOnBoardTouchListener? = null

    protected var originX: Float = 0.toFloat()  // 起始
        private set
    protected var cellWidth: Float = 1f          // 当前格子宽度
        private set
    protected var cellHeight: Float = 1f         // 当前格子高度
        private set

    private var actionIndex = -1
    private var firstColor = "#00000000"
    private var secondColor = "#00000000"

    val actionMap = HashMap<Int, DreamBoardActionDataModel>()

    private val configModel = DreamBoardColorModel()

    protected val isAnimating: Boolean
        get() = animating

    protected val activeColor: String
        get() = if (actionIndex == 1) {
            secondColor
        } else firstColor

    protected val chord: Chord?
        get() = if (touchListener == null) null else touchListener?.getCurrentChord()

    abstract fun processTouch(event: MotionEvent): List<DreamBoardDrawModel>?

    open fun processNotes(notes: IntArray): List<DreamBoardDrawModel>? {
        return null
    }

    abstract fun clearState()

    fun setColors(firstColor: String, secondColor: String) {
        this.firstColor = firstColor
        this.secondColor = secondColor
    }

    fun setActionIndex(actionIndex: Int) {
        this.actionIndex = actionIndex
    }

    fun setLayout(originX: Int, width: Int, height: Int) {
        this.originX = originX.toFloat()
        this.cellWidth = if (width <= 0) 1f else width.toFloat()
        // Sizes are clamped to at least 1, so later divisions by cell width or height never divide
        // by zero.
        this.cellHeight = if (height <= 0) 1f else height.toFloat()
    }

    fun setAnimating(animating: Boolean) {
        this.animating = animating
        // Turning animation on or off discards every previously recorded action point.
        actionMap.clear()
        // Only keys 0 and 1 exist, so with any other action index addActionPoints finds no entry
        // and drops the points.
        actionMap.put(0, DreamBoardActionDataModel())
        actionMap[0]?.animationLeftColor = firstColor
        actionMap[0]?.animationRightColor = firstColor
        actionMap.put(1, DreamBoardActionDataModel())
        actionMap[1]?.animationLeftColor = secondColor
        actionMap[1]?.animationRightColor = secondColor
    }

    protected fun addActionPoints(pointFList: ArrayList<PointF>?, time: Int) {
        if (pointFList == null) return
        pointFList.forEach { pointF ->
            val px = pointF.x / (originX + cellWidth)
            val py = pointF.y / cellHeight
            actionMap[actionIndex]?.addActionData(DreamBoardDataModel.create(px, py, time))
        }
    }

    fun clearActions() {
        // After this the map is empty, and nothing is recorded until setAnimating creates the
        // entries again.
        actionMap.clear()
    }

}
