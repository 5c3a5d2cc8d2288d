/*
 * Makes value bounce between min and max in steps of 0.2, with direction 0 meaning rising and 1
 * falling. A turnaround call changes only the direction, not the value.
 */
package com.sl.whale.module.produce.jingband.model

/**
 * 填充式
 */
class PulseModel(minValue: Float, maxValue: Float) : RangeModel(minValue, maxValue) {

    override val progress: Float
        get() = 0.5f


    init {
        step = 0.2f
    }

    override fun advance() {
        if (direction == 0) {
            if (value < max) {
                value += step
            } else {
                direction = 1
            }
            return
        }
        if (value > min) {
            value -= step
        } else {
            direction = 0
        }
    }


}
