/*
 * Records duet mode switches during recording and turns them into DuetParts. begin() sets the
 * starting mode and position and clears earlier state. addOriginPart and rewindAndAdd queue switch
 * points in ascending order, and a rewind drops every point at or after the new position. build()
 * then turns each queued point into a part ending there.
 */
package com.sl.whale.module.produce.record.duet

import com.sl.whale.common.constants.DuetModeConstants
import com.sl.whale.module.produce.record.data.DuetPart
import com.sl.whale.module.produce.record.data.DuetRange
import com.sl.whale.module.produce.record.status.DuetMode

class DuetTrackController {

    private var currentMode: DuetMode = DuetModeConstants.duetMode

    private var lastPosition: Long = 0
    private val parts = arrayListOf<DuetPart>()

    //原始位置,配合跳段而存在
    private val pendingOriginParts = mutableListOf<OriginDuetPart>()


    private fun reset(position: Long) {
        lastPosition = position
        parts.clear()
        pendingOriginParts.clear()
    }

    fun begin(position: Long, type: DuetMode) {
        currentMode = type
        reset(position)
    }

    //将需要收集的原始位置收集起来
    fun addOriginPart(position: Long, playType: DuetMode) {
        // Positions not strictly after the last queued point are ignored, so the queue stays
        // ascending and has no duplicates.
        if (pendingOriginParts.isEmpty() || position > pendingOriginParts.last().position) {
            pendingOriginParts.add(OriginDuetPart(position, playType))
        }
    }

    private fun appendPart(position: Long, duetMode: DuetMode) {
        // The part runs from lastPosition to position and carries the mode in effect before this
        // switch. For example, with lastPosition 0, position 4000 and mode A, it yields
        // DuetRange(4.0, 0.0) of type A, and then the mode becomes duetMode.
        val offset = position - lastPosition
        val part = DuetPart(
            currentMode.code,
            DuetRange(offset / 1000f, lastPosition / 1000f)
        )
        //设置type为加入新component时的状态
        currentMode = duetMode
        parts.add(part)
        lastPosition = position
    }

    fun rewindAndAdd(position: Long, duetMode: DuetMode) {
        if (pendingOriginParts.isNullOrEmpty()) {
            addOriginPart(position, duetMode)
        } else {
            // For example, with queued points 3000, 6000 and 9000, rewinding to 5000 removes 6000
            // and 9000 and then appends 5000.
            pendingOriginParts.removeAll { it.position >= position }
            addOriginPart(position, duetMode)
        }
    }

    fun build(): ArrayList<DuetPart> {
        //先把收集到将要组合的part给组合到一起
        pendingOriginParts.forEach {
            appendPart(it.position, it.duetMode)
        }
        //再返回依次组合的parts
        return parts
    }

}
