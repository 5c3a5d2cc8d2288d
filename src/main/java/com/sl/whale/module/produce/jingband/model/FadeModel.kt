/*
 * Produces a repeating ramp: each advance adds 0.8 to value until value passes max, then value
 * snaps back to min. Progress falls from 1 at min towards 0 at max.
 */
package com.sl.whale.module.produce.jingband.model

/**
 * 渐变式
 */
class FadeModel(minValue: Float, maxValue: Float) : RangeModel(minValue, maxValue) {

    override fun advance() {
        if (value <= max) {
            value += step
        } else {
            value = min
        }
    }

    init {
        step = .8f
    }


    override val progress: Float
        get() {
            var progress = 0.0f
            if (max - min <= 0f) {
                progress = 1f
            } else {
                // For example, min 0, max 8 and value 2 give (8-2)/8 = 0.75.
                progress = (max - value) / (max - min)
                // A value just past max gives a negative progress, which is clamped here to 0.
                if (progress < 0.01) {
                    progress = 0f
                }
            }
            return progress
        }
}
