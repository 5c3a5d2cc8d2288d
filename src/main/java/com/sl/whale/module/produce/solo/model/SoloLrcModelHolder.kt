package com.sl.whale.module.produce.solo.model

class SoloLrcModelHolder {
    var startTime = 0L
    var endTime = 0L
    var totalTime = 0L
    var count = 0
    var index = 0
    var phase = 0
    /**
     * Starts at 1, while every other field starts at zero.
     */
    var speed = 1
    var playDuration = 0L
    var wordsDuration = 0
    var trimStart = 0
    var trimEnd = 0
    var singMode = 0

    /** The cut range of the lyric that is sung, in ms. */
    val cutStartTime: Long
        get() = trimStart.toLong()
    val cutEndTime: Long
        get() = trimEnd.toLong()
    /** The length of the part that plays, in ms. */
    val duration: Long
        get() = playDuration
    /** The summed length of the sung words, in ms. */
    val singActiveDuration: Int
        get() = wordsDuration
}
