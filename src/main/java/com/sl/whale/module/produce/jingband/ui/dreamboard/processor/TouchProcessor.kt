/*
 * Turns board touches into draw data through a ChordBoardProcessor controller and reports press
 * and release to an IOnBoardTouchListener. onTouchEvent acts like a small state machine: a press
 * inside the board sets isPressed, moves and extra pointers count only while pressed, and up or
 * cancel clears the state and resets the controller. Note-based and chord-based drawing go to the
 * same controller. Everything returns null while touch is disabled through disable.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.processor

import android.view.MotionEvent
import com.sl.whale.module.produce.jingband.ui.dreamboard.IOnBoardTouchListener
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardDrawModel

/**
 * 本类处理，按键相关。
 * 外部将手指事件，传给本类，本类调用IOnBoardTouchListener监听器，并生成绘制数据。
 */
class TouchProcessor {
    /**
     * Master switch checked by onTouchEvent and both note methods; it is separate from
     * controller.outputEnabled set by setTouchEnabled.
     */
    private var touchActive: Boolean = false
    private val TAG = TouchProcessor::class.java.simpleName
    private var controller: AbstractBoardProcessor
    private var boardWidth: Int = 1
    private var boardHeight: Int = 1
    private var touchListener: IOnBoardTouchListener? = null
    var isPressed = false
        private set

    fun getActionData(): DreamBoardActionDataModel {
        return controller.actionData
    }

    init {
        // The controller is always a ChordBoardProcessor; nothing here replaces it.
        controller = ChordBoardProcessor()
    }

    fun enable() {
        this.touchActive = true
    }

    fun disable() {
        this.touchActive = false
    }

    fun setColor(colorStr: String) {
        controller.setColors(colorStr)
    }

    fun setSize(w: Int, h: Int) {
        // Clamped to at least 1 for isInside only; the controller gets the raw w and h.
        boardWidth = if (w <= 0) 1 else w
        boardHeight = if (h <= 0) 1 else h
        controller.setSize(w, h)
    }

    fun setTimeOffset(timeMs: Long) {
        // Recorded actions are cleared before the new offset applies, so old data never carries
        // the new offset.
        controller.actionData.clearActionData()
        controller.actionData.timeOffsetMS = timeMs.toInt()
    }

    fun setTouchListener(listener: IOnBoardTouchListener?) {
        touchListener = listener
        // Kept in both places: here for the down and up callbacks, in the controller for its own
        // use.
        controller.touchListener = listener
    }

    private fun isInside(x: Float, y: Float): Boolean {
        // Strict bounds, so a touch exactly on an edge, such as x = 0, counts as outside.
        return x > 0 && x < boardWidth && y > 0 && y < boardHeight
    }

    /**
     * 触摸事件
     */
    fun onTouchEvent(event: MotionEvent): MutableList<DreamBoardDrawModel>? {
        if (!touchActive) {
            return null
        }
        // Masking removes the pointer-index bits, so a secondary pointer's down is still seen as
        // ACTION_POINTER_DOWN.
        when (event.action.and(MotionEvent.ACTION_MASK)) {
            MotionEvent.ACTION_DOWN -> {
                if (isInside(event.x, event.y)) {
                    isPressed = true
                    touchListener?.onTouchDown(true)
                    return controller.productTouchDrawData(event)
                }
            }

            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_MOVE -> {
                // Checks only pointer 0's position (event.x and event.y), and ignores moves that
                // began outside the board.
                if (isPressed && isInside(event.x, event.y)) {
                    return controller.productTouchDrawData(event)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Runs even when no press was recorded, so the listener may receive onTouchUp
                // without a matching onTouchDown.
                isPressed = false
                touchListener?.onTouchUp(true)
                controller.resetState()
            }

        }
        return null
    }

    fun onTouchUp(event: MotionEvent) {
        // Compares the unmasked action, so only a plain ACTION_UP matches here.
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                isPressed = false
                touchListener?.onTouchUp(true)
                controller.resetState()
            }

        }
    }

    fun productDrawDataForNotes(notes: IntArray): MutableList<DreamBoardDrawModel>? {
        if (!touchActive) {
            return null
        }
        return controller.productNoteDrawData(notes)
    }

    fun productDrawDataForChord(): MutableList<DreamBoardDrawModel>? {
        if (!touchActive) {
            return null
        }
        // Returns null when there is no listener or no current chord.
        val notes = touchListener?.getCurrentChord()?.composeNotes ?: return null
        return controller.productNoteDrawData(notes)
    }

    fun setTouchEnabled(enable: Boolean) {
        controller.outputEnabled = enable
    }

    fun clearActionData2() {
        controller.actionData.clearActionData()
    }
}
