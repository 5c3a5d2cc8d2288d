/*
 * Turns touches or requested notes into hits on the current chord's notes: the board width is
 * split into equal columns, one per chord note in chord order, and a point's column picks its
 * note. Touches enter through productTouchDrawData and notes through productNoteDrawData, which
 * places a synthetic point in each note's column; both end in matchPointsToNotes. That method
 * keeps the previous call's hits in pointPoints, so only points not matched last time trigger the
 * callback, get a draw model and are recorded.
 */
package com.sl.whale.module.produce.jingband.ui.dreamboard.processor

import android.annotation.SuppressLint
import android.graphics.PointF
import android.view.MotionEvent
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.DreamBoardDrawModel
import com.sl.whale.module.produce.jingband.ui.dreamboard.model.FingerTouchPoint
import java.util.Random

/**
 * 和弦盘处理器：把触点或音符映射到当前和弦的音符分区，
 * 回调新按下的音符并生成绘制数据
 */
class ChordBoardProcessor : AbstractBoardProcessor() {
    /* ---------------- 运行态 ---------------- */
    private val pointPoints = mutableListOf<FingerTouchPoint>()

    private val random = Random()

    override fun productTouchDrawData(event: MotionEvent): MutableList<DreamBoardDrawModel>? {
        // ① 组装指点
        val pts = mutableListOf<FingerTouchPoint>()
        for (i in 0 until event.pointerCount) {
            val x = event.getX(i); val y = event.getY(i)
            // Edges are excluded: a pointer at x 0 or at x equal to width is dropped.
            if (isInside(x, y)) {
                pts += FingerTouchPoint(PointF(x, y), event.getPointerId(i))
            }
        }
        // ② 计算分组 + 回调
        return matchPointsToNotes(pts)
    }
    private fun isInside(x: Float, y: Float) =
        x > 0 && x < width && y > 0 && y < height


    override fun resetState() {
        pointPoints.clear()
    }

    @SuppressLint("UseSparseArrays")
    private fun matchPointsToNotes(pts: MutableList<FingerTouchPoint>): MutableList<DreamBoardDrawModel>? {
        val time = touchListener?.getCurrentTime() ?: 0
        val aChord = getCurrentChord()
        // With no chord or an empty chord, returns null and leaves the previous hits cached.
        if (aChord != null && aChord.notes.isNotEmpty()) {
            val orderedNotes: MutableList<Int> = aChord.notes.toMutableList()
            // Column width uses integer division, e.g. width 1200 with 4 notes gives 300, so x 650
            // falls in column 2 (600 to 900); with width 1000 and 3 notes, x from 999 up matches
            // no column.
            val xWidth = width / orderedNotes.size
            // 收集本次命中
            val hitSet = mutableListOf<FingerTouchPoint>()
            val currentPoints = HashMap<FingerTouchPoint, Int>()
            pts.forEach { p ->
                for ((idx, noteId) in orderedNotes.withIndex()) {
                    if (p.point.x >= idx * xWidth && p.point.x < (idx + 1) * xWidth) {
                        p.note = noteId
                        currentPoints[p] = noteId
                        hitSet += p
                        break
                    }
                }
            }

            // 本次新增音符
            val newNotes = ArrayList<Int>()
            val pointList = ArrayList<PointF>()
            val newDrawList = mutableListOf<DreamBoardDrawModel>()
            currentPoints.forEach { (p, note) ->
                if (!pointPoints.contains(p)) {
                    newNotes += note
                    pointList += p.point

                    val drawModel = DreamBoardDrawModel(
                        p.point.x,
                        p.point.y,
                        colorModel.leftColor,
                        colorModel.rightColor
                    )
                    newDrawList += drawModel
                }
            }

            // 更新缓存
            pointPoints.clear()
            pointPoints += hitSet

            if (newNotes.size > 0) {
                touchListener?.onTouchBoardCallback(newNotes)
            }
            if (outputEnabled) {
                appendPoints(pointList, time)
            }
            return newDrawList
        } else {
            return null
        }
    }

    override fun productNoteDrawData(notes: IntArray): MutableList<DreamBoardDrawModel>? {
        val pts = mutableListOf<FingerTouchPoint>()
        val nPoints = buildNotePoints(notes)
        nPoints?.let {
            pts.addAll(it)
        }
        val drawData = matchPointsToNotes(pts)
        // Clearing here keeps synthetic points from suppressing the next touch or a repeat of the
        // same note.
        pointPoints.clear()
        return drawData
    }

    private fun buildNotePoints(notes: IntArray): ArrayList<FingerTouchPoint>? {
        val aChord = getCurrentChord()
        if (aChord != null && aChord.notes.isNotEmpty()) {
            val orderedNotes: MutableList<Int> = aChord.notes.toMutableList()
            val xWidth = width / orderedNotes.size
            val pts = mutableListOf<FingerTouchPoint>()
            // Notes absent from the chord give no point; a repeated note gives one point per
            // occurrence.
            notes.forEach {
                for ((idx, noteId) in orderedNotes.withIndex()) {
                    if (noteId == it) {
                        val x = xWidth * idx + xWidth / 2
                        // Centered in the note's column with y at height/3 plus a random value
                        // below height/2, e.g. width 1200, 4 notes, index 2 and height 900 give x
                        // 750 and y from 300 to 749.
                        val p = PointF(x.toFloat(), height / 3f + random.nextInt(height / 2))
                        pts.add(FingerTouchPoint(p, idx + 100))
                        break
                    }
                }
            }
            return ArrayList(pts)
        } else {
            return null
        }
    }
}
