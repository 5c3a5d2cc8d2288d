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
}
