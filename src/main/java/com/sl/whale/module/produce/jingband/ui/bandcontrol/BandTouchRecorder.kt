/*
 * Turns touches on band items into a time-stamped action log in a JingBandActionModel and passes
 * normalized points to a media callback. setBandData seeds the log with each band's position and
 * an up sample per item, and installs listeners that log auto-moves. startRecording or
 * startPlayback then switch recording on. While recording, onTouch logs at most one sample per 25
 * ms plus every down, up and cancel, and returns a BandTouchEvent coded like
 * BandItemController.handleTouchEvent expects. Coordinates are divided by scale, and with the
 * default of 1 any value above 1 clamps to 1.
 */
package com.sl.whale.module.produce.jingband.ui.bandcontrol

import android.view.MotionEvent
import com.sl.whale.module.produce.jingband.ui.model.BandDataModel
import com.sl.whale.module.produce.jingband.ui.model.BandPoint
import com.sl.whale.module.produce.jingband.ui.model.BandStyleModel
import com.sl.whale.module.produce.jingband.ui.model.BandTouchEvent
import com.sl.whale.module.produce.jingband.ui.model.JingBandActionModel
import com.sl.whale.module.produce.jingband.ui.widget.BandGridLayout
import com.sl.whale.module.produce.jingband.ui.widget.BandItem
import com.sl.whale.module.produce.jingband.ui.widget.IJingBandMediaDataCallback
import java.util.ArrayList
import java.util.Vector

class BandTouchRecorder {
    /**
     * Wall-clock time of the last logged sample; 0 means unset, and onTouch then starts timing
     * from the current event.
     */
    private var lastSampleTime = 0L
    /**
     * Recording time in ms stamped on each sample; it grows only by the gaps between logged
     * samples.
     */
    private var elapsedTime = 0L
    private var recording = false

    private lateinit var actionModel: JingBandActionModel

    private var bandWidget: BandGridLayout? = null
    private var bandItems: Vector<BandItem>? = null
    private var bandStyleModels: List<BandStyleModel>? = null

    private var lastBandPoint: BandPoint? = null
    private var mediaCallback: IJingBandMediaDataCallback? = null
    private var scale = 1f

    // Minimum gaps in milliseconds between recorded samples and between media updates
    private val sampleInterval = 25L
    private val autoMoveDelay = 10L

    init {
        actionModel = JingBandActionModel()
    }

    fun setBandData(
        bandStyleModels: List<BandStyleModel>,
        gridLayout: BandGridLayout?,
        bandItems: Vector<BandItem>,
        startTime: Long
    ) {
        // Clearing first makes a repeated setBandData restart the log from the given start time.
        actionModel.clearData()
        actionModel.setActionStartTime(startTime)
        this.bandStyleModels = bandStyleModels
        for (dataModel in this.bandStyleModels!!) {
            val x = JingBandActionModel.toIntPosition(dataModel.getX())
            val y = JingBandActionModel.toIntPosition(dataModel.getY())
            actionModel.addBand(dataModel.getId(), x, y, dataModel.getBandType(), dataModel.getIcon())
        }
        bindBandItems(gridLayout, bandItems)
    }

    private fun bindBandItems(
        gridLayout: BandGridLayout?,
        items: Vector<BandItem>
    ) {
        this.bandWidget = gridLayout
        this.bandItems = items
        // Each item gets an up sample at time 0 at its current center, so the log starts with
        // every item's position.
        bandItems?.forEach { item ->
            recordActionData(
                item.getId(),
                item.getCenter().x,
                item.getCenter().y,
                0L,
                MotionEvent.ACTION_UP
            )
            // Auto-moves are logged and sent to media only while recording, stamped with the
            // current elapsedTime.
            item.setBandItemListener(object : BandItem.BandItemListener {
                override fun onAutoMove(id: Int, centerX: Float, centerY: Float) {
                    if (recording) {
                        recordActionData(id, centerX, centerY, elapsedTime, MotionEvent.ACTION_UP)
                        emitMediaData(id, centerX, centerY)
                    }
                }
            })
        }
    }

    /**
     * Rebuilds the band list from the stored style models without touching item listeners; if
     * setBandData never ran, it only clears.
     */
    fun reloadBandData() {
        actionModel.clearData()
        bandStyleModels?.forEach { dataModel ->
            val x = JingBandActionModel.toIntPosition(dataModel.getX())
            val y = JingBandActionModel.toIntPosition(dataModel.getY())
            actionModel.addBand(dataModel.getId(), x, y, dataModel.getBandType(), dataModel.getIcon())
        }
    }

    fun startRecording() {
        elapsedTime = 0L
        lastSampleTime = System.currentTimeMillis()
        recording = true
    }

    /**
     * Resumes recording from the given time after calling clearBeforeData with an offset from half
     * the first item's width over scale, e.g. width 100 and scale 1000 give 100 / 1000 / 2 * 10000
     * = 500; with no items the offset is 0, and with scale 0 nothing happens.
     */
    fun startPlayback(time: Long) {
        val itemWidth = bandItems?.firstOrNull()?.getItemWidth() ?: 0f
        if (scale != 0f) {
            val offset = (itemWidth / scale / 2 * 10000f).toInt()
            actionModel.clearBeforeData(offset)
            elapsedTime = time
            lastSampleTime = System.currentTimeMillis()
            recording = true
        }
    }

    /**
     * After this onTouch returns null until recording is switched on again.
     */
    fun stopRecording() {
        recording = false
        elapsedTime = 0L
        lastSampleTime = 0L
    }

    fun getActionModel(): JingBandActionModel = actionModel

    /**
     * Reports each item's grid-cell center divided by scale; items without a cell are left out.
     */
    fun getBandPoints(): List<BandPoint> {
        val list = ArrayList<BandPoint>()
        bandItems?.forEach { item ->
            val cell = bandWidget?.findCell(item)
            if (cell != null) {
                val x = cell.getCenter().x / scale
                val y = cell.getCenter().y / scale
                val point = BandPoint(item.getId(), x, y)
                list.add(point)
            }
        }
        return list
    }

    fun onTouch(event: MotionEvent?): BandTouchEvent? {
        if (!recording || event == null) return null
        // -1 means no item: such touches are neither logged nor sent to media, but an event is
        // still returned.
        val id = findItemAt(event.x, event.y)
        if (lastSampleTime == 0L) lastSampleTime = System.currentTimeMillis()

        val curTime = System.currentTimeMillis()
        val frameDuration = curTime - lastSampleTime
        // E.g. last sample at 1000 ms: a move at 1020 ms (20 ms) is not logged but reaches media
        // since 20 >= 10; lastSampleTime stays put, so a move at 1030 ms is logged and adds 30 ms
        // to elapsedTime.
        if (frameDuration >= sampleInterval
            || event.action == MotionEvent.ACTION_DOWN
            || event.action == MotionEvent.ACTION_UP
            || event.action == MotionEvent.ACTION_CANCEL
        ) {
            lastSampleTime = System.currentTimeMillis()
            elapsedTime += frameDuration
            if (id != -1) {
                recordActionData(id, event.x, event.y, elapsedTime, event.action)
            }
        }
        if (id != -1 && frameDuration >= autoMoveDelay) {
            emitMediaData(id, event.x, event.y)
        }
        return createTouchEvent(id, event)
    }

    private fun recordActionData(
        id: Int,
        x: Float,
        y: Float,
        timeElapsed: Long,
        state: Int
    ) {
        // Clamps and normalizes by scale: with scale 1000, x 250 becomes 0.25, 1200 becomes 1 and
        // -3 becomes 0.
        var offsetX = x
        if (x < 0) {
            offsetX = 0f
        } else if (x > scale) {
            offsetX = 1f
        } else {
            offsetX /= scale
        }
        var offsetY = y
        if (y < 0) {
            offsetY = 0f
        } else if (y > scale) {
            offsetY = 1f
        } else {
            offsetY /= scale
        }
        val dataModel = BandDataModel()
        dataModel.accepetX(offsetX)
        dataModel.accepetY(offsetY)
        dataModel.time = timeElapsed
        // Band action states: 1 down, 2 move, 3 up, 0 anything else
        val pointerState = when (state) {
            MotionEvent.ACTION_DOWN -> 1
            MotionEvent.ACTION_MOVE -> 2
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> 3
            else -> 0
        }
        dataModel.state = pointerState
        actionModel.addBandActionData(id, dataModel)
    }

    /**
     * Maps down, move, and up or cancel to 1, 2 and 3; any other action value, such as a second
     * pointer going down, yields null.
     */
    private fun createTouchEvent(
        id: Int,
        event: MotionEvent
    ): BandTouchEvent? = when (event.action) {
        MotionEvent.ACTION_DOWN -> BandTouchEvent(id, event.x, event.y, 1)
        MotionEvent.ACTION_MOVE -> BandTouchEvent(id, event.x, event.y, 2)
        MotionEvent.ACTION_UP,
        MotionEvent.ACTION_CANCEL -> BandTouchEvent(id, event.x, event.y, 3)

        else -> null
    }

    /**
     * Same clamping as recordActionData; the point is kept in lastBandPoint and handed to the
     * callback when one is set.
     */
    private fun emitMediaData(
        id: Int,
        x: Float,
        y: Float
    ) {
        var offsetX = x
        if (x < 0) {
            offsetX = 0f
        } else if (x > scale) {
            offsetX = 1f
        } else {
            offsetX /= scale
        }

        var offsetY = y
        if (y < 0) {
            offsetY = 0f
        } else if (y > scale) {
            offsetY = 1f
        } else {
            offsetY /= scale
        }

        val point = BandPoint(id, offsetX, offsetY)
        lastBandPoint = point
        mediaCallback?.onMediaData(point)
    }

    /**
     * Scans items from last to first: an item in state 3 is returned at once wherever the touch
     * is, otherwise the first item containing the point, or -1 if none does.
     */
    private fun findItemAt(x: Float, y: Float): Int {
        var begId = -1
        bandItems?.reversed()?.forEach { item ->
            if (item.getState() == 3) {
                return item.getId()
            } else if (begId == -1 && item.contains(x, y)) {
                begId = item.getId()
            }
        }
        return begId
    }

    /**
     * Stores the scale that coordinates are divided by and hands it to the action model.
     */
    fun setScale(scale: Float, other: Float) {
        this.scale = scale
        actionModel.loadBandSize(this.scale)
    }

    fun setMediaDataCallback(callback: IJingBandMediaDataCallback) {
        mediaCallback = callback
    }
}
