package com.sl.whale.module.produce.jingband.model

/**
 * 节拍模型
 */
open class RangeModel(minValue: Float, maxValue: Float) {
    //当前的值
    var value: Float = minValue
    //最大值
    var max: Float = 0f
        /**
         * Only setRange may change the bounds, so min and max always come from the last call.
         */
        private set
    //最小值
    var min: Float = 0f
        private set
    //步长
    var step: Float = .5f

    //变化方向
    var direction: Int = 0


    /**
     * The base model reports a fixed progress of 1f and never moves.
     */
    open val progress: Float
        get() = 1f


    init {
        setRange(minValue, maxValue)
    }


    /**
     * Use this method if you don't want to create a new object
     */
    fun setRange(minVal: Float, maxVal: Float) {
        min = minVal
        max = maxVal
        // Value is reset only when it is exactly 0f; otherwise it keeps its position even outside
        // the new range.
        if (value == 0f) {
            value = minVal
        }
    }

    open fun advance() {
        //nothing
    }


}
