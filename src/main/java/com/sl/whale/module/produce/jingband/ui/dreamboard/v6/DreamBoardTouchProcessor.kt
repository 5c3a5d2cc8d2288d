/*
 * Turns pointer positions, or note numbers, into draw models by splitting the cell into equal
 * lanes, one for each note of the current chord. Touches inside the cell are assigned to lanes,
 * and only those not already held from the previous call count as new. New touches send their
 * notes to the listener, record their points in the action map while animating, and come back as
 * draw models. touchPoints carries the held set between calls until clearState empties it.
 * processNotes builds points at lane centers and clears the held set afterwards, so the same notes
 * trigger again on the next call.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.v6

import android.graphics.PointF
import android.view.MotionEvent
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardDrawModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.FingerTouchPoint
import java.util.ArrayList
import java.util.HashMap
import java.util.Random

/**
 * 梦版触摸相关的处理器
 */
class DreamBoardTouchProcessor : BaseDreamBoardProcessor() {

    private val touchPoints = ArrayList<FingerTouchPoint>()
    private val random = Random()

    override fun processTouch(event: MotionEvent): List<DreamBoardDrawModel>? {
        val tempMoves = ArrayList<FingerTouchPoint>()
        val count = event.pointerCount
        for (i in 0 until count) {
            val x = event.getX(i)
            val y = event.getY(i)
            // Every pointer is tested on its own, so fingers outside the cell are dropped before
            // lane matching.
            if (isHit(x, y)) {
                tempMoves.add(FingerTouchPoint(
                        PointF(x, y),
                        event.getPointerId(i)))
            }
        }
        return resolveTouches(tempMoves)
    }

    private fun isHit(x: Float, y: Float) =
            x >= originX && x <= (originX + cellWidth) && (y >= 0 && y <= cellHeight)

    override fun clearState() {
        touchPoints.clear()
    }

    private fun resolveTouches(touchPoints: List<FingerTouchPoint>): ArrayList<DreamBoardDrawModel>? {
        // The current time from the listener becomes the timestamp of recorded action points, or 0
        // without a listener.
        val offset = if (touchListener == null) 0 else touchListener!!.getCurrentTime()
        val chord = chord
        if (null != chord) {
            val notes = chord.notes
            if (notes.isNotEmpty()) {
                val chordNotes = notes.toCollection(ArrayList())
                // A 300-wide cell with 3 chord notes gives lanes of 100: [originX, originX+100],
                // [originX+100, originX+200] and so on.
                val gap = cellWidth / chordNotes.size
                val newTouchPoints = ArrayList<FingerTouchPoint>()
                val activePointSet = HashMap<FingerTouchPoint, Int>()
                for (touchPoint in touchPoints) {
                    var sp = 0
                    for (note in chordNotes) {
                        val s = originX + sp * gap
                        val e = originX + gap * (++sp)
                        // Ranges are closed, so a point exactly on a boundary matches two lanes:
                        // the later note wins in group and in the map, and newTouchPoints receives
                        // the point twice.
                        if (touchPoint.point.x in s..e) {
                            touchPoint.group = note
                            activePointSet[touchPoint] = note
                            newTouchPoints.add(touchPoint)
                        }
                    }
                }

                val actionPoints = ArrayList<PointF>()
                val activePoints = ArrayList<DreamBoardDrawModel>()
                val tempNotes = ArrayList<Int>()
                for ((key, value) in activePointSet) {
                    // Membership uses FingerTouchPoint equality against the points kept from the
                    // previous call; a match counts as held, so it gives no note and no draw
                    // model.
                    if (!this.touchPoints.contains(key)) {
                        tempNotes.add(value)
                        actionPoints.add(key.point)
                        activePoints.add(DreamBoardDrawModel(key.point.x, key.point.y, activeColor, activeColor))
                    }
                }

                // The held set becomes every lane-matched point of this call, including the ones
                // that were already held.
                this.touchPoints.clear()
                this.touchPoints.addAll(newTouchPoints)
                if (tempNotes.size > 0 && touchListener != null) {
                    touchListener!!.onTouchBoardCallback(tempNotes)
                }

                if (isAnimating) {
                    addActionPoints(actionPoints, offset)
                }
                // The result is empty but not null when every touch was already held; null means
                // there is no chord or the chord has no notes.
                return activePoints
            }
        }
        return null
    }


    override fun processNotes(notes: IntArray): List<DreamBoardDrawModel>? {
        val tempMoves = ArrayList<FingerTouchPoint>()
        val points = mapNotesToPoints(notes)
        points?.let {
            tempMoves.addAll(it)
        }
        val result = resolveTouches(tempMoves)
        // Clearing here makes the next processNotes call treat every point as new again.
        touchPoints.clear()
        return result
    }

    private fun mapNotesToPoints(notes: IntArray): ArrayList<FingerTouchPoint>? {
        val chord = chord
        if (null != chord) {
            val chordNotes = chord.notes
            if (chordNotes.isNotEmpty()) {
                val noteLen = chordNotes.size
                val chordList = chordNotes.toCollection(ArrayList())
                val gap = cellWidth / noteLen
                val points = ArrayList<FingerTouchPoint>()
                // 映射到位置
                for (note in notes) {
                    var j = 0
                    while (j < noteLen) {
                        if (chordList[j] == note) {
                            // A point is placed at the lane center: with originX 0, gap 100 and
                            // lane 1, x is 150.
                            val x = originX + j * gap + gap / 2
                            // 固定范围内随机
                            val y = cellHeight / 4 + random.nextInt(cellHeight.toInt() / 4)
                            // The id is the lane index plus 100, so two equal notes map to equal
                            // ids.
                            points.add(FingerTouchPoint(PointF(x, y), j + 100))
                            // Only the first lane holding the note is used, and notes that are not
                            // in the chord produce no point.
                            break
                        }
                        j++
                    }
                }

                // 位置重新微调
                var imin = 0
                for (point in points) {
                    // The first and last points are moved down to [cellHeight/2, 3·cellHeight/4);
                    // with three points that is indices 0 and 2, and a single point counts as
                    // both.
                    if (imin == 0 || imin == points.size - 1) {
                        point.point.y = cellHeight / 2 + random.nextInt(cellHeight.toInt() / 4)
                    }
                    imin++
                }
                return points
            }
        }
        return null
    }

}
