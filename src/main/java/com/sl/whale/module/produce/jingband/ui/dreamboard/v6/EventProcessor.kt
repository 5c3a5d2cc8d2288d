/*
 * Gates the view's touch events and note input before they reach a DreamBoardTouchProcessor, and
 * forwards colors, layout, the listener and animation settings to it. Nothing passes while
 * disabled. The processor starts disabled, and enable or any nonzero state turns it on. A down
 * event inside the cell notifies the guide and touch listeners before processing. Pointer-down and
 * move events are processed when the primary pointer is inside. Up and cancel events report the
 * release and clear the held touches, so the next touch reports its notes again.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.v6

import android.view.MotionEvent
import com.sl.whale.audioengine.recording.jingband.model.Chord
import com.sl.whale.module.produce.jingband.ui.dreamboard.IBoardGuideEventListener
import com.sl.whale.module.produce.jingband.ui.dreamboard.IOnBoardTouchListener
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardActionDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardDrawModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.processor.IBoardProcessor
import java.util.HashMap

/**
 * 负责事件分发
 */
class EventProcessor : IBoardProcessor {

    private var touchListener: IOnBoardTouchListener? = null
    private var guideListener: IBoardGuideEventListener? = null
    /**
     * Starts false, so all input returns null until enable or a nonzero state change.
     */
    private var enabled: Boolean = false

    fun setGuideEventListener(guideListener: IBoardGuideEventListener?) {
        this.guideListener = guideListener
    }

    private var originX: Int = 0

    private val tag = EventProcessor::class.java.simpleName

    private var touchProcessor: BaseDreamBoardProcessor = DreamBoardTouchProcessor()

    private var cellWidth = 1
    private var cellHeight = 1

    fun enable() {
        enabled = true
    }

    fun setColors(firstColor: String, secondColor: String) {
        touchProcessor.setColors(firstColor, secondColor)
    }

    fun setActionIndex(actionIndex: Int) {
        touchProcessor.setActionIndex(actionIndex)
    }

    fun setLayout(originX: Int, width: Int, height: Int) {
        this.originX = originX
        this.cellWidth = if (width <= 0) 1 else width
        this.cellHeight = if (height <= 0) 1 else height
        // The raw values are forwarded; the base processor clamps them on its own.
        touchProcessor.setLayout(originX, width, height)
    }

    fun clearActions(ts: Long) {
        // Has the same effect as resetActions.
        touchProcessor.clearActions()
    }

    fun setTouchListener(listener: IOnBoardTouchListener?) {
        this.touchListener = listener
        // Both need the listener: this class for down, up and chord lookups, and the touch
        // processor for chord, time and note callbacks.
        touchProcessor.touchListener = listener
    }

    private fun isInside(x: Float, y: Float): Boolean {
        // Called with event.x and event.y, which are the first pointer's coordinates.
        return x in originX.toFloat()..((originX + cellWidth).toFloat()) &&
                y in 0f..cellHeight.toFloat()
    }

    override fun onStateChange(state: Int) {
        enabled = when (state) {
            0 -> false
            else -> true
        }
    }

    fun processTouch(event: MotionEvent): List<DreamBoardDrawModel>? {
        if (!enabled) return null
        var modelList: List<DreamBoardDrawModel>? = null
        // Masking strips the pointer index bits, so ACTION_POINTER_DOWN matches whichever finger
        // went down.
        val actionCode = event.action and MotionEvent.ACTION_MASK
        when (actionCode) {
            MotionEvent.ACTION_DOWN -> {
                if (isInside(event.x, event.y)) {
                    guideListener?.onViewTouchDown(2)
                    touchListener?.onTouchDown(true)
                    modelList = touchProcessor.processTouch(event)
                }
            }
            MotionEvent.ACTION_POINTER_DOWN,
            MotionEvent.ACTION_MOVE -> if (isInside(event.x, event.y)) {
                modelList = touchProcessor.processTouch(event)
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                // Up and cancel are handled even for gestures that started outside the cell.
                // ACTION_POINTER_UP is not handled, so a lifted finger stays held until the next
                // processed event replaces the held set.
                touchListener?.onTouchUp(true)
                touchProcessor.clearState()
            }
        }
        return modelList
    }

    fun processNotes(notes: IntArray): List<DreamBoardDrawModel>? {
        return if (!enabled) {
            null
        } else touchProcessor.processNotes(notes)
    }

    fun processCurrentChord(): List<DreamBoardDrawModel>? {
        if (!this.enabled) return null

        val chord: Chord? = touchListener?.getCurrentChord()

        // composeNotes are mapped onto the lanes built from the chord's notes, so compose notes
        // missing from notes produce no points.
        return if (chord == null || chord.composeNotes == null) {
            null
        } else touchProcessor.processNotes(chord.composeNotes!!)
    }


    fun setAnimating(animating: Boolean) {
        touchProcessor.setAnimating(animating)
    }

    fun resetActions() {
        touchProcessor.clearActions()
    }

    fun disable() {
        this.enabled = false
    }

    fun getActionMap(): HashMap<Int, DreamBoardActionDataModel> {
        // Returns the processor's own map object, so later setAnimating or clearActions calls
        // change what the caller sees.
        return touchProcessor.actionMap
    }
}
