package com.sl.whale.module.produce.jingband.ui.model

/**
 * x, y and state have private setters, so update is the only way they change after construction. A
 * null model leaves all three as they were. The scale is passed on to BandDataModel's converters.
 */
class BandTouchEvent(val id: Int = 0, x: Float = 0f, y: Float = 0f, state: Int = 0) {
    var x: Float = x
        private set
    var y: Float = y
        private set
    var state: Int = state
        private set

    fun update(
        scale: Float, model: BandDataModel?
    ) {
        if (model != null) {
            this.x = model.getConvertX(scale)
            this.y = model.getConvertY(scale)
            this.state = model.getState()
        }
    }
}
