/*
 * Holds the frames of an image timeline and finds which frame is showing at a given elapsed time,
 * looping over the sum of all frame durations.
 */
package com.sl.whale.component.imageplayer

import com.sl.whale.module.feed.list.model.VideoFrame

/**
 * 图片时光轴
 */
class FrameTimeline(videoFrames: ArrayList<VideoFrame>?) {

    private var totalDuration = 0

    /**
     * Assigning frames recomputes totalDuration from scratch, so a replaced list never keeps the
     * old sum.
     */
    var frames = ArrayList<RenderingSource>()
        set(value) {
            totalDuration = 0
            field = value
            field.forEach { frame ->
                totalDuration += frame.duration
            }
        }

    init {
        val result = ArrayList<RenderingSource>()
        videoFrames?.forEachIndexed { index, frame ->
            result.add(RenderingSource(frame).apply {
                // Only the first frame is marked for crop-to-screen.
                isCropToScreen = index == 0
            })
        }
        frames = result
    }

    fun findFrameAt(totalTime: Long): Pair<Int, RenderingSource>? {
        // An empty timeline has zero total duration and yields no frame, so the modulo below never
        // divides by zero.
        if (totalDuration == 0) {
            return null
        }
        var timeTemp = 0
        // Wraps the time into one cycle. With durations 4000 and 4000 the total is 8000, so 9500
        // maps to 1500 and returns frame 0, while 13000 maps to 5000 and returns frame 1.
        val timeInDuration = totalTime % totalDuration
        frames.forEachIndexed { indexInList, frame ->
            timeTemp += frame.duration
            if (timeTemp > timeInDuration) {
                return Pair(indexInList, frame)
            }
        }
        return null
    }

}
