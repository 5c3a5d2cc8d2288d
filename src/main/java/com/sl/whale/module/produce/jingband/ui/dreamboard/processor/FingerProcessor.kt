/*
 * Tracks finger touches as FingerItem circles, both live from MotionEvents and replayed from
 * recorded FingerDataModel samples. Recording goes through productDrawData, which matches pointers
 * by id and returns each finger's position divided by the board size. Playback goes through
 * initFingerActionData and then updateTime, which walks the recorded list forward with lastIndex
 * as a cursor. Both paths and draw share the fingerItems vector, which draw prunes of finished
 * items. setSize should come first, because width and height turn the stored fractions back into
 * pixels.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.processor

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.view.MotionEvent
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.module.produce.jingband.ui.dreamboard.item.FingerItem
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.FingerDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.FingerTouchPoint
import java.util.Vector

/**
 * 为录制和播放设计的FingerProcessor
 */
class FingerProcessor : IFingerDrawProcessorV6 {

    /**
     * Starts at 1, not 0, so the divisions in productDrawData never divide by zero before setSize
     * is called.
     */
    private var width: Int = 1
    private var height: Int = 1
    private val radius: Float = ResourceUtils.getDimension2(R.dimen.jing_band_board_finger_radius)
    private var scale: Float = 1f
    private val fingerDataList: ArrayList<FingerDataModel> = ArrayList()
    private val fingerItems: Vector<FingerItem> = Vector()
    /**
     * Index of the last recorded sample already applied; -1 means none yet.
     */
    private var lastIndex: Int = -1
    /**
     * Used to detect time going backwards so playback can restart.
     */
    private var lastUpdateTime: Int = 0
    private var color: Int = Color.BLUE
    private var frameTime: Int = 1

    override fun setColor(color: Int) {
        this.color = color
    }

    override fun setSize(width: Int, height: Int, needScale: Boolean) {
        this.width = if (width <= 0) 1 else width
        this.height = if (height <= 0) 1 else height
        if (needScale)
            // Scales against a 1200-pixel reference width, e.g. a 1080-wide board gives 0.9;
            // without needScale the previous scale is kept.
            scale = this.width.toFloat() / 1200
    }

    override fun initFingerActionData(data: List<FingerDataModel>) {
        // Appends and never clears, so calling it twice doubles the samples; reset leaves this
        // list untouched.
        this.fingerDataList.addAll(data)
    }

    override fun setFrameTime(animStep: Int) {
        this.frameTime = animStep
    }

    /**
     * Finished items are removed through the iterator while drawing, so the vector only holds
     * fingers still animating.
     */
    override fun draw(canvas: Canvas) {
        val iterator = fingerItems.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.finished) {
                iterator.remove()
                continue
            }

            item.draw(canvas)
        }
    }

    override fun updateTime(time: Int) {
        // Stops doing work once the cursor has passed the end of the recorded list.
        if (lastIndex >= fingerDataList.size) {
            return
        }
        if (time < lastUpdateTime) { //时间回退了
            fingerItems.clear()
            // After a seek backwards, playback replays from the first sample with no fingers on
            // screen.
            lastIndex = -1
        }
        //从finger data list中筛选出所有的时间戳比time小的
        val validList = arrayListOf<FingerDataModel>()
        val startIndex = if (lastIndex < 0) 0 else lastIndex
        for (i in startIndex until fingerDataList.size) {
            val item = fingerDataList[i]
            // The break assumes the samples are in ascending time order; the first later sample
            // ends the scan.
            if (time < item.time)
                break
            // Skips the sample at lastIndex itself, which was already applied on an earlier call.
            if (lastIndex < i) {
                validList.add(item)
                lastIndex = i
            }
        }
        //validList为时间戳合适的所有指尖数据
        val map = hashMapOf<Int, FingerItem>()
        fingerItems.forEach {
            map[it.pointerId] = it
        }
        validList.forEach { d ->
            var found = false
            for (it in fingerItems) {
                if (it.pointerId == d.pointerId) {
                    found = true
                    // 状态为2的手指不再更新
                    if (it.state != 2) {
                        it.state = d.state
                        // Stored coordinates are fractions of the board, e.g. 0.5 on a 1080-wide
                        // board gives x = 540.
                        it.x = d.getPrecisionX() * width
                        it.y = d.getPrecisionY() * height
                    }
                    map[d.pointerId] = it
                    break
                }
            }
            if (!found) {
                // A pointer seen for the first time gets a new item built with the current color,
                // frameTime and scale.
                map[d.pointerId] = FingerItem(
                    d.getPrecisionX() * width, d.getPrecisionY() * height, radius, d.pointerId, color, frameTime, scale
                )
            }
            // The vector is rebuilt from the map after each sample, so it always matches the map's
            // contents.
            fingerItems.clear()
            fingerItems.addAll(map.values)
            lastUpdateTime = time
        }
    }

    override fun reset() {
        lastIndex = -1
        fingerItems.clear()
    }

    // The live vector that draw also changes.
    override val fingerList: Vector<FingerItem>
        get() = fingerItems

    /**
     * Records live touches: moves existing fingers, adds new pointer ids, then reports every
     * tracked finger.
     */
    override fun productDrawData(event: MotionEvent, currentTime: Int): ArrayList<FingerDataModel> {
        val pointsF = arrayListOf<FingerTouchPoint>()
        val pointerCount = event.pointerCount
        for (i in 0 until pointerCount) {
            val x = event.getX(i)
            val y = event.getY(i)
            pointsF.add(FingerTouchPoint(PointF(x, y), event.getPointerId(i)))
        }
        val tempList: Vector<FingerItem> = Vector()
        pointsF.forEach { point ->
            var found = false
            for (item in fingerItems) {
                if (item.pointerId == point.pointerId) {
                    item.x = point.point.x
                    item.y = point.point.y
                    found = true
                    break
                }
            }
            if (!found) {
                // New items are gathered in tempList first so that fingerItems is not changed
                // while it is being searched.
                tempList.addElement(FingerItem(point.point.x, point.point.y, radius, point.pointerId, color, frameTime, scale))
            }
        }
        fingerItems.addAll(tempList)

        val result: ArrayList<FingerDataModel> = arrayListOf()
        val watched = fingerItems.iterator()
        while (watched.hasNext()) {
            val finger = watched.next()
            // Reports every item still in fingerItems, including ones whose pointer is missing
            // from this event, always with state 1; x 540 on width 1080 is saved as 0.5.
            result.add(FingerDataModel.create(finger.x / width, finger.y / height, currentTime, finger.pointerId, 1))
        }
        return result
    }
}
