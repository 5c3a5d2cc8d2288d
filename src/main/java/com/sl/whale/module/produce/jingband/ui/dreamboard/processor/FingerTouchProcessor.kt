/*
 * Turns touches on a board into FingerItem markers and, while recording, into FingerDataModel
 * samples. Each sample holds coordinates divided by the board size and a time taken from the
 * listener. seekTo replays those samples back into markers. Both the live touch path and the
 * replay path share fingerItems and dataModels. start must be called before touches are handled,
 * and setSize should come first because width and height scale every coordinate.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.processor

import android.graphics.Canvas
import android.graphics.PointF
import android.view.MotionEvent
import com.sl.whale.module.produce.jingband.ui.dreamboard.IOnBoardTouchListener
import com.sl.whale.module.produce.jingband.ui.dreamboard.item.FingerItem
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.FingerDataModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.FingerTouchPoint
import java.util.Vector

class FingerTouchProcessor {

    private var started = false
    private val dataModels = ArrayList<FingerDataModel>()

    /**
     * setSize turns non-positive sizes into 1, so dividing by width or height when saving samples
     * never divides by zero.
     */
    private var width = 1
    private var height = 1

    private val radius = 80f
    private var fingerShape = 0
    private var fingerColor = 1

    private var touchActive = false // 判断是否有按住触摸
    private var scale:Float = 1f
    private val fingerItems = Vector<FingerItem>()

    private val moveIntervalMs = 15L // 移动取样间隔时间
    private var lastMoveTime = 0L
    private var recording = false

    /**
     * lastIndex is the index of the last sample seekTo has applied, with -1 meaning none;
     * lastSeekTime lets seekTo detect a backward seek.
     */
    private var lastIndex = -1
    private var lastSeekTime = 0


    private var touchListener: IOnBoardTouchListener? = null


    fun start(){
        started = true
    }

    fun addDataModels(datas:ArrayList<FingerDataModel>){
        dataModels.addAll(datas)
    }


    /**
     * Removing through the iterator drops finished items during the loop, so a finished item is
     * not drawn again.
     */
    fun draw(canvas: Canvas){
        val itemIterator = fingerItems.iterator()
        while (itemIterator.hasNext()) {
            val item = itemIterator.next()
            if (!item.finished) {
                item.draw(canvas)
            }else{
                itemIterator.remove()
            }
        }
    }

    fun setTouchListener(listener: IOnBoardTouchListener?){
        touchListener = listener
    }

    /**
     * Always returns null; the results are the changes to fingerItems and dataModels.
     */
    fun onTouchEvent(event: MotionEvent):List<FingerItem>? {
        if(!started) return null
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // A new gesture drops all markers from the last one, even when the down point lies
                // outside the board.
                fingerItems.clear()
                val x = event.x
                val y = event.y
                if(isInside(x, y)) {
                    touchActive = true
                    addFingers(event)
                }
            }

            // Passing true releases every item, whatever its pointer id.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touchActive = false
                releaseFingers(event,true)
            }

            MotionEvent.ACTION_MOVE -> {
                if (touchActive) {
                    val x = event.x
                    val y = event.y
                    if(isInside(x, y)) {
                        // If lastMoveTime is 0 it is set to now, so that move adds nothing. After
                        // that a move is sampled only once 15 ms have passed: with the last sample
                        // at 100 ms, moves at 107 and 116 sample only at 116.
                        lastMoveTime = if (lastMoveTime==0L) System.currentTimeMillis() else lastMoveTime
                        if (System.currentTimeMillis() - lastMoveTime >= moveIntervalMs) {
                            lastMoveTime = System.currentTimeMillis()
                            addFingers(event)
                        }
                    }
                }
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                val x = event.x
                val y = event.y
                // event.x and event.y belong to pointer index 0; addFingers then checks each
                // pointer on its own.
                if (touchActive && isInside(x, y)) addFingers(event)
            }
            MotionEvent.ACTION_POINTER_UP->{
                releaseFingers(event,false)
            }

        }
        return null
    }

    private fun releaseFingers(
        event: MotionEvent, isLast:Boolean
    ){
        // With no listener, released samples get time 0.
        val time = if (touchListener != null) touchListener!!.getCurrentTime() else 0
        for (item in fingerItems) {
            // Marks the item of the pointer that went up, or every item when isLast is true.
            if(item.pointerId == event.getPointerId(event.actionIndex) || isLast){
                item.state = 2
                // For example, x 600 on a width of 1200 is stored as 0.5.
                if (recording) dataModels.add(FingerDataModel.create(item.x / width, item.y / height, time, item.pointerId, 2))
            }
        }
    }
    /**
     * Only pointers inside the board count. An item with a matching pointer id is moved, and any
     * other pointer gets a new item.
     */
    private fun addFingers(event: MotionEvent){
        val temp: MutableList<FingerTouchPoint> = ArrayList()
        for (i in 0 until event.pointerCount) {
            val x = event.getX(i)
            val y = event.getY(i)
            if (isInside(x, y)) {
                temp.add(FingerTouchPoint(PointF(x, y),event.getPointerId(i)))
            }
        }

        val addList = Vector<FingerItem>()
        for (item in temp) {
            var flag = false
            for (point in fingerItems) {
                if (point.pointerId == item.pointerId) {
                    point.x = item.point.x
                    point.y = item.point.y
                    flag = true
                    break
                }
            }

            if (!flag) addList.addElement(FingerItem(item.point.x, item.point.y, radius,item.pointerId, fingerShape, fingerColor,scale))
        }
        fingerItems.addAll(addList)


        // One state-1 sample is saved for every item in fingerItems, not only for the pointers in
        // this event.
        if (recording) {
            val time = if (touchListener != null) touchListener!!.getCurrentTime() else 0

            for (item in fingerItems) {
                dataModels.add(FingerDataModel.create(item.x / width, item.y / height, time, item.pointerId, 1))
            }
        }
    }


    private fun isInside(x: Float, y: Float): Boolean {
        return (x > 0 && x < width && y > 0 && y < height)
    }

    fun getDataModels(): ArrayList<FingerDataModel> {
        return dataModels
    }



    /**
     * With a width of 600, scale is 0.5; passing isScale false keeps the old scale.
     */
    fun setSize(width: Int, height: Int, isScale:Boolean=true) {
        this.width = if(width <=0) 1 else width
        this.height = if(height <=0) 1 else height
        if(isScale){
            scale = this.width.toFloat() / 1200
        }

    }

    fun setFingerColor(color: Int) {
        fingerColor = color
    }

    fun setFingerShape(shape: Int) {
        fingerShape = shape
    }


    fun setRecording(record: Boolean) {
        recording = record
    }


    fun clearData() {
        dataModels.clear()
    }


    /**
     * Applies, in order, each stored sample after lastIndex whose time is at most p. A seek
     * earlier than the last one clears the items and starts again from index 0.
     */
    fun seekTo(p: Int) {
        if (lastIndex < dataModels.size) {
            if (p < lastSeekTime) {
                fingerItems.clear()
                lastIndex = -1
            }

            val data = ArrayList<FingerDataModel>()
            val start = if (lastIndex < 0) 0 else lastIndex
            for (i in start until dataModels.size) {
                val model = dataModels[i]
                // The scan stops at the first sample later than p, so any sample stored after it
                // is not reached.
                if (p < model.time) {
                    break
                }

                if (lastIndex < i) {
                    data.add(model)
                    lastIndex = i
                }
            }

            // Keyed by pointer id, so each pointer keeps at most one item.
            val stationMap: MutableMap<Int, FingerItem> = HashMap()
            for (item in fingerItems) {
                stationMap[item.pointerId] = item
            }

            for (model in data) {
                var flag = false
                for (item in fingerItems) {
                    if (item.pointerId == model.pointerId) {
                        // An item already at state 2 keeps its state and position.
                        if (item.state != 2) {
                            item.state = model.state
                            item.x = model.getPrecisionX() * width
                            item.y = model.getPrecisionY() * height
                        }

                        stationMap[model.pointerId] = item
                        flag = true
                        break
                    }
                }

                if (!flag) {
                    val item = FingerItem(model.getPrecisionX() * width, model.getPrecisionY() * height, radius,model.pointerId, fingerShape, fingerColor,scale)
                    stationMap[model.pointerId] = item
                }

                // The list is rebuilt after each applied sample; lastSeekTime changes only when at
                // least one sample was applied.
                fingerItems.clear()
                fingerItems.addAll(stationMap.values)

                lastSeekTime = p
            }
        }
    }


    /**
     * The next seekTo scans from index 0, but lastSeekTime is left as it was.
     */
    fun reset() {
        lastIndex = -1
        fingerItems.clear()
    }
}
