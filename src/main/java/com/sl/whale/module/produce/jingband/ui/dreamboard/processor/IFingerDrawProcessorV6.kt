/*
 * Declares the finger-drawing contract that FingerDrawProcessorGroup both implements and holds a
 * list of: frame and time updates, color, action-data setup, turning a touch into data, sizing
 * with optional scaling, drawing and reset.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.processor

import android.graphics.Canvas
import android.view.MotionEvent
import com.sl.whale.module.produce.jingband.ui.dreamboard.item.FingerItem
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.FingerDataModel
import java.util.Vector

interface IFingerDrawProcessorV6 {
    fun setFrameTime(animStep: Int)
    fun updateTime(time: Int)

    val fingerList: Vector<FingerItem>
    fun setColor(color: Int)

    fun initFingerActionData(data: List<FingerDataModel>)

    fun productDrawData(event: MotionEvent, currentTime: Int): ArrayList<FingerDataModel>

    fun setSize(width: Int, height: Int, needScale: Boolean)

    fun draw(canvas: Canvas)

    fun reset()
}
