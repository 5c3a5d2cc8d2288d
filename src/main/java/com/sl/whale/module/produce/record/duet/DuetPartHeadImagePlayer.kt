/*
 * Drives the duet avatar list from playback time. Each play(time) call finds the DuetPart covering
 * the current position and hands its type to an IPlayComponent, which chooses which head animates.
 * The layout stays invisible until start(). play does nothing before start() or when there are no
 * parts, and stop() requires start() again.
 */
package com.sl.whale.module.produce.record.duet

import android.view.View
import com.sl.whale.common.view.funheadview.FunHeadListLayout
import com.sl.whale.common.view.funheadview.IHeadPlayerView
import com.sl.whale.module.produce.record.data.DuetPart

class DuetPartHeadImagePlayer(
    funHeadListLayout: FunHeadListLayout,
    private val duetParts: List<DuetPart>
) :
    IHeadPlayerView {
    private var currentIndex = -1
    private var startOffset: Long = 0
    private var endTime: Long = 0
    private var listLayout: FunHeadListLayout
    private var started = false
    /**
     * The default mapping is swapped: type 0 animates index 1 and type 1 animates index 0.
     * setPlayComponent can replace it with DuetHeadPlayComponent's direct mapping.
     */
    private var playComponent: IPlayComponent = object : IPlayComponent {
        override fun play(listLayout: FunHeadListLayout, type: Int) {
            when (type) {
                0 -> listLayout.playIndex(1)
                1 -> listLayout.playIndex(0)
                2 -> listLayout.playAll()
            }
        }
    }

    fun setStartOffset(startOffset: Long) {
        this.startOffset = startOffset
    }

    fun setEndTime(endTime: Long) {
        this.endTime = endTime
    }

    fun setPlayComponent(playComponent: IPlayComponent) {
        this.playComponent = playComponent
    }

    init {
        this.listLayout = funHeadListLayout
        if (duetParts.isNotEmpty()) {
            currentIndex = 0
        }
        listLayout.visibility = View.INVISIBLE
    }

    fun start() {
        if (!started) {
            listLayout.visibility = View.VISIBLE
            listLayout.start()
            started = true
        }
    }

    override fun play(time: Long) {
        if (!started || currentIndex == -1) {
            return
        }
        // Time is in milliseconds but part ranges are compared in seconds; for example,
        // startOffset 2000 plus time 3500 gives 5500, which is looked up as 5.5.
        val currentTime = startOffset + time
        val type = findTypeAt(currentTime / 1000f)
        // findTypeAt has already updated currentIndex, so this branch is taken when the first part
        // is of type 1. Before endTime, which is compared in milliseconds, it plays all heads out
        // instead of animating one.
        if (currentIndex == 0 && type == 1 && currentTime < endTime) {
            listLayout.playOutAll()
            return
        }
        playComponent.play(listLayout, type)
    }

    private fun findTypeAt(time: Float): Int {
        for ((i, p) in duetParts.withIndex()) {
            // The first part whose end (location + length) lies after the time wins. Past the last
            // part it returns -1 and leaves currentIndex unchanged, and -1 matches no branch in
            // either component.
            if (time < p.duetRange.location + p.duetRange.length) {
                currentIndex = i
                return p.type
            }
        }
        return -1
    }

    override fun stop() {
        listLayout.stop()
        started = false
    }

    interface IPlayComponent {
        fun play(listLayout: FunHeadListLayout, type: Int)
    }
}
