/*
 * Turns touch gestures on a drawing board into finger draw data, sends it to a pluggable draw
 * processor, and when recording also stores it per color slot. setProcessorType must run first,
 * because every other setter and call reaches the processor through a null-safe call and does
 * nothing until one exists. processTouch ignores input until setAnimating or a non-zero
 * onStateChange sets active. Both addDrawData and releaseFingers write into dataMap, under the key
 * given by colorIndex, and only while recording is on.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.v6

import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent

import com.sl.whale.module.produce.jingband.ui.dreamboard.IOnBoardTouchListener
import com.sl.whale.module.produce.jingband.ui.dreamboard.item.FingerItem
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.FingerDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.processor.FingerDrawProcessorGroup
import com.sl.whale.module.produce.jingband.ui.dreamboard.processor.IBoardProcessor
import com.sl.whale.module.produce.jingband.ui.dreamboard.processor.IFingerDrawProcessorV6

class FingerProcessor : IBoardProcessor {
    private var bounds: Rect? = null
    private var touchListener: IOnBoardTouchListener? = null
    private var width = 1
    private var height = 1
    private var touching: Boolean = false
    private var active = false

    /**
     * Smallest gap, in milliseconds, between two MOVE samples.
     */
    private val frameTime = 15L
    private var lastUpdateTime: Long = 0

    /**
     * colorA and colorB are stored so that setColorIndex can pick between them later. Call
     * setColors before setColorIndex.
     */
    private var colorA: Int = 0x000

    private var colorB: Int = 0x000

    /**
     * Starts at -1, which has no entry in dataMap, so recorded data is dropped until this is set
     * to 0 or 1.
     */
    private var colorIndex = -1

    private var drawProcessor: IFingerDrawProcessorV6? = null

    fun setProcessorType(type: Int) {
        // Type 3 builds a group with two sub-processors. Any other value builds a single
        // FingerProcessor from the processor package.
        drawProcessor = when (type) {
            3 -> FingerDrawProcessorGroup(2)
            else -> {
                com.sl.whale.module.produce.jingband.ui.dreamboard.processor.FingerProcessor()
            }
        }
    }

    private var animating = false
    fun setAnimating(animating: Boolean = false) {
        // Sets active as well, so touches are processed after this call whatever flag is passed.
        active = true
        this.animating = animating
    }

    fun setSize(width: Int, height: Int, setSize: Boolean = true) {
        this.width = width
        this.height = height
        drawProcessor?.setSize(width, height, setSize)
    }

    fun setFrameTime(time: Int) {
        drawProcessor?.setFrameTime(time)
    }

    private var recording = false
    fun setRecording(recording: Boolean) {
        this.recording = recording
    }

    fun setColors(colorA: Int, colorB: Int) {
        this.colorA = colorA
        this.colorB = colorB
        (drawProcessor as? FingerDrawProcessorGroup)?.setPairColors(colorA, colorB)
    }


    fun setColorIndex(index: Int) {
        // Only the single processor gets a color: index 0 picks colorA and any other index,
        // including -1, picks colorB.
        colorIndex = index
        (drawProcessor as? com.sl.whale.module.produce.jingband.ui.dreamboard.processor.FingerProcessor)?.setColor(if (colorIndex == 0) colorA else colorB)
    }


    fun setTouchListener(listener: IOnBoardTouchListener?) {
        touchListener = listener
    }

    fun processTouch(event: MotionEvent): List<FingerItem>? {
        // Always returns null. The drawing data reaches the draw processor and dataMap as a side
        // effect.
        if (!active) return null
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // Each new gesture starts from an empty finger list, even when the down point lies
                // outside the board.
                drawProcessor?.fingerList?.clear()
                val x = event.x
                val y = event.y
                if (isInside(x, y)) {
                    touching = true
                    addDrawData(event)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (!touching) {
                    return null
                }
                val x = event.x
                val y = event.y
                //边界指抬手响应区
                if (isInside(x, y)) {
                    // On the first MOVE after construction the timestamp is only seeded, and the
                    // gap of 0 skips that sample. lastUpdateTime is never reset, so later gestures
                    // are throttled against the last accepted sample. For example, with the last
                    // accept at 1000, a move at 1010 is skipped and one at 1016 is taken.
                    if (lastUpdateTime == 0L) lastUpdateTime = System.currentTimeMillis()
                    if (System.currentTimeMillis() - lastUpdateTime >= frameTime) {
                        lastUpdateTime = System.currentTimeMillis()
                        addDrawData(event)
                    }
                }
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                // UP and CANCEL force-release every finger. POINTER_UP below releases only the
                // lifted pointer.
                touching = false
                releaseFingers(event, true)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                releaseFingers(event)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (!touching) {
                    return null
                }
                val x = event.x
                val y = event.y
                //边界指抬手响应区
                if (isInside(x, y)) {
                    addDrawData(event)
                }
            }


        }
        return null
    }

    /**
     * Strict bounds, so points on the edges x=0, x=width, y=0 or y=height count as outside.
     */
    private fun isInside(x: Float, y: Float) = x > 0 && x < width && y > 0 && y < height


    private fun addDrawData(event: MotionEvent) {
        // Points inside bounds are excluded from drawing.
        if (bounds?.contains(event.x.toInt(), event.y.toInt()) == true) return
        val list = drawProcessor?.productDrawData(
            event,
            touchListener?.getCurrentTime() ?: 0
        )
        if (recording && list != null) {
            // A colorIndex other than 0 or 1 finds no list, so the data is silently dropped.
            dataMap[colorIndex]?.addAll(list)
        }
    }


    private fun releaseFingers(event: MotionEvent, force: Boolean = false) {
        val time = touchListener?.getCurrentTime() ?: 0
        // State 2 marks a finger as released. Without force, only the finger whose pointerId
        // matches the pointer at actionIndex is marked.
        drawProcessor?.fingerList?.iterator()?.let {
            while (it.hasNext()) {
                val finger = it.next()
                if (finger.pointerId == event.getPointerId(event.actionIndex) || force) {
                    finger.state = 2
                    if (recording) {
                        dataMap[colorIndex]?.add(
                            FingerDataModel.create(
                                x = finger.x / width,
                                y = finger.y / height,
                                time = time,
                                pointerId = finger.pointerId,
                                state = 2
                            )
                        )
                    }
                }
            }
        }
    }


    public fun draw(canvas: Canvas) {
        drawProcessor?.draw(canvas)
    }

    fun updateTime(time: Int) {
        drawProcessor?.updateTime(time)
    }

    private val dataMap: HashMap<Int, ArrayList<FingerDataModel>> = HashMap()
    /**
     * Returns the live map, so callers see, and can change, the lists this class keeps adding to.
     */
    fun getDataMap() = dataMap

    init {
        // Runs after dataMap is initialised because property initialisers and init blocks execute
        // in declaration order.
        resetDataMap()
    }


    fun setDataLists(list: List<List<FingerDataModel>>) {
        (drawProcessor as? FingerDrawProcessorGroup)?.initEachFromLists(list)
    }

    /**
     * Keys 0 and 1 must exist, or recording writes are lost through the null-safe lookups.
     */
    fun resetDataMap() {
        dataMap.clear()
        dataMap[0] = arrayListOf()
        dataMap[1] = arrayListOf()
    }

    fun reset() {
        drawProcessor?.reset()
    }

    override fun onStateChange(state: Int) {
        // State 0 clears the processor and stops touch handling. Any other state resumes it.
        when (state) {
            0 -> {
                reset()
                active = false
            }
            else -> {
                active = true
            }
        }
    }


    fun setBounds(rect: Rect?) {
        bounds = rect
    }


}
